package com.evradex.wc.presentation.screens.invoices;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composable;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.State;

import com.evradex.wc.shared.model.Booking;
import com.evradex.wc.shared.model.Invoice;
import com.evradex.wc.shared.model.Lead;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Intrinsics;

// Renders one invoice row together with its booking and the booking's lead.
public final class InvoiceItemsContent implements Function4 {
    final Function4 onViewQuoteFinance;
    final List<Invoice> items;
    final State state;

    public InvoiceItemsContent(List<Invoice> items, Function4 onViewQuoteFinance, State state) {
        this.items = items;
        this.onViewQuoteFinance = onViewQuoteFinance;
        this.state = state;
    }

    @Override // kotlin.jvm.functions.Function4
    public final Object invoke(Object scope, Object index, Object composer, Object changed) {
        invoke((LazyItemScope) scope, ((Number) index).intValue(), (Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }

    @Composable
    public final void invoke(LazyItemScope scope, int index, Composer composer, int changed) {
        int dirty = changed;
        // When the caller leaves bits under mask 6 unset, scope is compared here: 4 if changed, 2
        // if same.
        if ((changed & 6) == 0) {
            dirty |= composer.changed(scope) ? 4 : 2;
        }
        // Same rule for index under mask 48: 32 if changed, 16 if same.
        if ((changed & 48) == 0) {
            dirty |= composer.changed(index) ? 32 : 16;
        }
        // Runs the body unless dirty & 147 equals 146, i.e. scope and index both reported
        // unchanged.
        if (composer.shouldExecute((dirty & 147) != 146, dirty & 1)) {
            Invoice invoice = this.items.get(index);
            composer.startReplaceGroup(-485146513);
            Booking booking = null;
            // Linear scan keeps the first booking whose id equals the invoice's booking id; stays
            // null when none match.
            for (Object item : (Iterable) InvoiceScreenKt.InvoiceScreen$lambda$1(this.state).getBookings()) {
                Booking candidate = (Booking) item;
                if (Intrinsics.areEqual(candidate.getId(), invoice.getBookingId())) {
                    booking = candidate;
                    break;
                }
            }
            Lead lead = null;
            // Leads are searched only after a booking matched, taking the first lead whose id
            // equals its lead id.
            if (booking != null) {
                for (Object item : (Iterable) InvoiceScreenKt.InvoiceScreen$lambda$1(this.state).getLeads()) {
                    Lead candidate = (Lead) item;
                    if (Intrinsics.areEqual(candidate.getId(), booking.getLeadId())) {
                        lead = candidate;
                        break;
                    }
                }
            }
            Function4 function4 = this.onViewQuoteFinance;
            // Bitwise | keeps every comparison running each pass; any change rebuilds the
            // remembered click handler.
            boolean invalid = composer.changedInstance(booking) | composer.changed(function4)
                    | composer.changedInstance(invoice) | composer.changedInstance(lead);
            Object rememberedValue = composer.rememberedValue();
            if (invalid || rememberedValue == Composer.Companion.getEmpty()) {
                Object viewQuoteFinanceClick = new ViewQuoteFinanceClick(booking, function4, invoice, lead);
                composer.updateRememberedValue(viewQuoteFinanceClick);
                rememberedValue = viewQuoteFinanceClick;
            }
            InvoiceScreenKt.InvoiceCard(invoice, booking, lead, (Function0) rememberedValue, composer, 0xe & (0xe & dirty) >> 3);
            composer.endReplaceGroup();
        } else {
            composer.skipToGroupEnd();
        }
    }
}
