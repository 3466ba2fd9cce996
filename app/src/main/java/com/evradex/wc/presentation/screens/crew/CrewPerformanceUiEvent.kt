/*
 * One-shot messages from the view model for the screen to show once.
 */
package com.evradex.wc.presentation.screens.crew

sealed interface CrewPerformanceUiEvent {
    data class ShowSnackbar(val message: String) : CrewPerformanceUiEvent
}
