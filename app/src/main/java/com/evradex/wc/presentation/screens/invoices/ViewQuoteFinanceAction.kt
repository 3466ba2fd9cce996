package com.evradex.wc.presentation.screens.invoices

import com.evradex.wc.shared.model.Booking
import com.evradex.wc.shared.model.Invoice
import com.evradex.wc.shared.model.Lead

/**
 * Click action of an invoice card: opens the quote finance view for the booking's lead,
 * and does nothing while the booking or its lead id is unknown.
 */
internal class ViewQuoteFinanceAction(
    private val booking:            Booking?,
    private val onViewQuoteFinance: (leadId: String, bookingId: String, customerName: String, customerEmail: String) -> Unit,
    private val invoice:            Invoice,
    private val lead:               Lead?,
) : () -> Unit {
    override fun invoke() {
        // Nothing happens unless both the booking and its lead id exist. A missing lead only
        // blanks the name and email.
        booking?.leadId?.let { lid ->
            onViewQuoteFinance(lid, invoice.bookingId, lead?.fullName ?: "", lead?.email ?: "")
        }
    }
}
