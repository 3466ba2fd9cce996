/*
 * One-off screen events; the only kind shows a snackbar message.
 */
package com.evradex.wc.presentation.screens.photographer

sealed interface PhotographerUiEvent {
    data class ShowSnackbar(val message: String) : PhotographerUiEvent
}
