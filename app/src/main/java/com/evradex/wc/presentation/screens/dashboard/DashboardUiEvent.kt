package com.evradex.wc.presentation.screens.dashboard

/**
 * One-off messages for the dashboard's snackbar; DashboardUiEventCollector shows both kinds.
 */
sealed interface DashboardUiEvent {
    data class ShowSnackbar(val message: String) : DashboardUiEvent
    data class ShowError(val message: String) : DashboardUiEvent
}
