package com.evradex.wc.presentation.screens.invoices

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.flow.FlowCollector

internal class SnackbarCollector(
    private val snackbarState: SnackbarHostState
) : FlowCollector<InvoiceUiEvent> {
    /**
     * showSnackbar suspends until dismissed, so later events wait and show one at a time.
     */
    override suspend fun emit(value: InvoiceUiEvent) {
        when (value) {
            is InvoiceUiEvent.ShowSnackbar -> snackbarState.showSnackbar(value.message)
        }
    }
}
