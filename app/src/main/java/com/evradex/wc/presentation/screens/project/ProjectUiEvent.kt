/*
 * Sealed set of UI events; its sole case carries a snackbar message.
 */
package com.evradex.wc.presentation.screens.project

sealed interface ProjectUiEvent {
    data class ShowSnackbar(val message: String) : ProjectUiEvent
}
