/*
 * Handles lead-pipeline UI events as they are collected: message events become snackbars and
 * navigation events call the matching callback with the event's fields.
 */
package com.evradex.wc.presentation.screens.leads

import androidx.compose.material3.SnackbarHostState

import kotlinx.coroutines.flow.FlowCollector

internal class LeadPipelineEventCollector(
    private val snackbarState: SnackbarHostState,
    private val onViewQuotes: (String, String, String, String?) -> Unit,
    private val onViewProject: (String) -> Unit
) : FlowCollector<LeadPipelineUiEvent> {
    override suspend fun emit(event: LeadPipelineUiEvent) {
        // Showing a snackbar suspends until it is dismissed, so the next event waits until then;
        // errors and plain messages look identical.
        when (event) {
            is LeadPipelineUiEvent.ShowSnackbar -> snackbarState.showSnackbar(event.message)
            is LeadPipelineUiEvent.ShowError -> snackbarState.showSnackbar(event.message)
            is LeadPipelineUiEvent.NavigateToQuotes -> {
                // The bookingId is passed on even when it is null.
                onViewQuotes(
                    event.leadId,
                    event.clientName,
                    event.clientEmail,
                    event.bookingId
                )
            }

            is LeadPipelineUiEvent.NavigateToProject -> onViewProject(event.bookingId)
        }
    }
}
