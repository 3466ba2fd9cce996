/*
 * One-off signals from the add-lead view model to its screen: a finished save, or a snackbar
 * message.
 */
package com.evradex.wc.presentation.screens.leads

sealed interface AddLeadUiEvent {
    data object LeadSaved : AddLeadUiEvent
    data class ShowSnackbar(val message: String) : AddLeadUiEvent
}
