package com.evradex.wc.presentation.screens.invoices

/** One-off messages of the invoice screen. */
sealed interface InvoiceUiEvent {
    data class ShowSnackbar(val message: String) : InvoiceUiEvent
}
