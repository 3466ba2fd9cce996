package com.evradex.wc.presentation.screens.invoices

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import com.evradex.wc.shared.model.Booking
import com.evradex.wc.shared.model.Invoice
import com.evradex.wc.shared.model.Lead

class InvoiceItemContent(
    private val items: List<Any?>,
    private val onViewQuoteFinance: (String, String, String, String) -> Unit,
    private val stateDelegate: State<InvoiceState>,
) : (LazyItemScope, Int, Composer, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) { 
        var dirty = changed
        // Bits the caller left at zero are filled by asking the composer whether scope and index
        // changed.
        if (changed and 0b0110 == 0) dirty = dirty or if (composer.changed(scope)) 0b0100 else 0b0010
        if (changed and 0b00110000 == 0) dirty = dirty or if (composer.changed(index)) 0b00100000 else 0b00010000
        // The body runs unless the masked bits equal 0b1001_0010; otherwise the whole group is
        // skipped.
        if (composer.shouldExecute(dirty and 0b1001_0011 != 0b1001_0010, dirty and 1)) {
            if (isTraceInProgress()) traceEventStart(802480018, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)")
            // Throws ClassCastException if the item at index is not an Invoice.
            val invoice = items[index] as Invoice
    // Booking of this invoice, and the lead behind that booking
    val booking: Booking? = stateDelegate.value.bookings.find { it.id == invoice.bookingId }

    // find returns the first match, so duplicate ids resolve to the earliest entry. Lead is null
    // when no booking matches.
    val lead: Lead? = booking?.let { b ->
        stateDelegate.value.leads.find { it.id == b.leadId }
    }

    // Cached click action, rebuilt only when one of its captured values changes
    val invalid = composer.changedInstance(booking) or composer.changed(onViewQuoteFinance) or
        composer.changedInstance(invoice) or composer.changedInstance(lead)
    val cached = composer.rememberedValue()
    @Suppress("UNCHECKED_CAST")
    val action = (if (!invalid && cached !== Composer.Empty) {
        cached
    } else {
        ViewQuoteFinanceAction(
            booking = booking,
            onViewQuoteFinance = onViewQuoteFinance,
            invoice = invoice,
            lead = lead,
        ).also { composer.updateRememberedValue(it) }
    }) as () -> Unit

    InvoiceCard(
        invoice          = invoice,
        booking          = booking,
        lead             = lead,
        onViewQuoteFinance = action,
    )
            if (isTraceInProgress()) traceEventEnd()
        } else composer.skipToGroupEnd()
    }
}
