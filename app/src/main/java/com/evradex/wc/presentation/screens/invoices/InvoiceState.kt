package com.evradex.wc.presentation.screens.invoices

import com.evradex.wc.shared.model.Booking
import com.evradex.wc.shared.model.Invoice
import com.evradex.wc.shared.model.Lead
import com.evradex.wc.util.applySearch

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
    val selectedYear:    Int?     = null,
    val selectedMonth:   Int?     = null,
) {
    /** Years that have an invoice, newest first: the choices of the year filter. */
    val years: List<Int>
        get() = invoices.mapNotNull { it.createdAt.take(4).toIntOrNull() }.distinct().sortedDescending()

    /**
     * Invoices raised in the selected year and month (either may be null for "all"), matching the
     * search by client name, e-mail, event type, location or booking id.
     */
    val filteredInvoices: List<Invoice>
        get() = invoices.filter { inv ->
            (selectedYear == null || inv.createdAt.take(4).toIntOrNull() == selectedYear) &&
                (selectedMonth == null || inv.createdAt.drop(5).take(2).toIntOrNull() == selectedMonth)
        }.applySearch(
            searchQuery,
            { inv -> leadOf(inv)?.fullName ?: bookingOf(inv)?.clientName },
            { inv -> leadOf(inv)?.email },
            { inv -> bookingOf(inv)?.eventType },
            { inv -> bookingOf(inv)?.location },
            { inv -> inv.bookingId },
        )

    private fun bookingOf(inv: Invoice): Booking? = bookings.find { it.id == inv.bookingId }

    private fun leadOf(inv: Invoice): Lead? = bookingOf(inv)?.let { b -> leads.find { it.id == b.leadId } }
}
