/*
 * One-off lead-screen events: two message kinds and two navigation targets.
 */
package com.evradex.wc.presentation.screens.leads

sealed interface LeadPipelineUiEvent {
    data class ShowError(val message: String) : LeadPipelineUiEvent
    data class ShowSnackbar(val message: String) : LeadPipelineUiEvent
    /**
     * The bookingId may be null here, unlike in NavigateToProject.
     */
    data class NavigateToQuotes(
        val leadId: String, val clientName: String, val clientEmail: String, val bookingId: String?
    ) : LeadPipelineUiEvent
    data class NavigateToProject(val bookingId: String) : LeadPipelineUiEvent
}
