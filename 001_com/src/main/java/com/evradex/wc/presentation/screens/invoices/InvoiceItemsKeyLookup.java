package com.evradex.wc.presentation.screens.invoices;

import com.evradex.wc.shared.model.Invoice;

import java.util.List;

import kotlin.jvm.functions.Function1;

// Maps a list index to the key of the item at that index.
public final class InvoiceItemsKeyLookup implements Function1 {
    final Function1 key;
    final List<Invoice> items;

    public InvoiceItemsKeyLookup(Function1 key, List<Invoice> items) {
        this.key = key;
        this.items = items;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object index) {
        // Index arrives boxed as a Number; outside the list bounds, List.get throws
        // IndexOutOfBoundsException.
        return this.key.invoke(this.items.get(((Number) index).intValue()));
    }
}
