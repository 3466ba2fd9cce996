package com.evradex.wc.presentation.screens.invoices

import androidx.compose.material3.SnackbarHostState

import kotlinx.coroutines.flow.FlowCollector

/**
 * Shows a snackbar for each invoice UI event that asks for one.
 */
internal class InvoiceUiEventCollector(
    private val snackbarState: SnackbarHostState,
) : FlowCollector<InvoiceUiEvent> {
    /**
     * Suspends until the snackbar is dismissed or times out, so later events wait their turn.
     */
    override suspend fun emit(event: InvoiceUiEvent) {
        when (event) {
            is InvoiceUiEvent.ShowSnackbar -> snackbarState.showSnackbar(event.message)
        }
    }
}
