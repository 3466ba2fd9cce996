/*
 * Shows each dashboard UI event as a snackbar message, treating both event kinds alike. `emit`
 * suspends until that snackbar is dismissed, so events are shown one at a time.
 */
package com.evradex.wc.presentation.screens.dashboard

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.flow.FlowCollector

internal class DashboardUiEventCollector(
    private val snackbarHostState: SnackbarHostState
) : FlowCollector<DashboardUiEvent> {
    override suspend fun emit(value: DashboardUiEvent) {
        when (value) {
            is DashboardUiEvent.ShowSnackbar -> snackbarHostState.showSnackbar(value.message)
            is DashboardUiEvent.ShowError -> snackbarHostState.showSnackbar(value.message)
        }
    }
}
