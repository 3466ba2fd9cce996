package com.evradex.wc.presentation.screens.invoices;

import com.evradex.wc.shared.model.Booking;
import com.evradex.wc.shared.model.Invoice;
import com.evradex.wc.shared.model.Lead;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function4;

// Opens the quote finance view for the booking's lead; does nothing when the booking has no lead.
final class ViewQuoteFinanceClick implements Function0 {
    final Booking booking;
    final Function4 onViewQuoteFinance;
    final Invoice invoice;
    final Lead lead;

    ViewQuoteFinanceClick(Booking booking, Function4 onViewQuoteFinance, Invoice invoice, Lead lead) {
        this.booking = booking;
        this.onViewQuoteFinance = onViewQuoteFinance;
        this.invoice = invoice;
        this.lead = lead;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        String leadId;
        Booking booking = this.booking;
        // Without a booking or a lead id the click does nothing and the callback is never invoked.
        if (booking != null && (leadId = booking.getLeadId()) != null) {
            String fullName;
            // A missing lead or null field falls back to "", so name and email are never null.
            if (this.lead == null || (fullName = this.lead.getFullName()) == null) {
                fullName = "";
            }
            String email;
            if (this.lead == null || (email = this.lead.getEmail()) == null) {
                email = "";
            }
            // Argument order is lead id, booking id, full name, email.
            this.onViewQuoteFinance.invoke(leadId, this.invoice.getBookingId(), fullName, email);
        }
        return Unit.INSTANCE;
    }
}
