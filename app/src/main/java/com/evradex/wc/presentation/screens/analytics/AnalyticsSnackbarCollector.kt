/*
 * Shows each analytics UI event as a snackbar when passed as a flow's collector.
 */
package com.evradex.wc.presentation.screens.analytics

import androidx.compose.material3.SnackbarHostState

import kotlinx.coroutines.flow.FlowCollector

class AnalyticsSnackbarCollector(
    private val snackbarState: SnackbarHostState,
) : FlowCollector<AnalyticsUiEvent> {
    override suspend fun emit(event: AnalyticsUiEvent) {
        // showSnackbar suspends until the snackbar is dismissed, so later events wait their turn.
        when (event) {
            is AnalyticsUiEvent.ShowSnackbar -> snackbarState.showSnackbar(event.message)
        }
    }
}
