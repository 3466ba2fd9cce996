/*
 * Analytics screen events, whose only kind carries the text for a snackbar.
 */
package com.evradex.wc.presentation.screens.analytics

sealed interface AnalyticsUiEvent {
    data class ShowSnackbar(val message: String) : AnalyticsUiEvent
}
