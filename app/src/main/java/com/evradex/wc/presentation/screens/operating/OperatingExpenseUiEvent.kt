/*
 * Sealed set of UI events with a single case, which carries a message string for a snackbar.
 */
package com.evradex.wc.presentation.screens.operating

sealed interface OperatingExpenseUiEvent {
    data class ShowSnackbar(val message: String) : OperatingExpenseUiEvent
}
