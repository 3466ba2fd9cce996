package com.evradex.wc.presentation.screens.invoices

import com.evradex.wc.shared.model.Booking
import com.evradex.wc.shared.model.Invoice
import com.evradex.wc.shared.model.Lead

/**
 * Lists default to empty, so every booking and lead lookup finds nothing until data arrives.
 */
data class InvoiceState(
    val invoices:        List<Invoice>  = emptyList(),
    val bookings:        List<Booking>  = emptyList(),
    val leads:           List<Lead>     = emptyList(),
    val isLoading:       Boolean        = false,
    val isRefreshing:    Boolean        = false,
    val searchQuery:     String   = "",
)
