package com.evradex.wc.presentation.screens.invoices;

import com.evradex.wc.shared.model.Invoice;

import java.util.List;

import kotlin.jvm.functions.Function1;

// Maps a list index to the content type of the item at that index.
public final class InvoiceItemsContentTypeLookup implements Function1 {
    final Function1 contentType;
    final List<Invoice> items;

    public InvoiceItemsContentTypeLookup(Function1 contentType, List<Invoice> items) {
        this.contentType = contentType;
        this.items = items;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object index) {
        // The boxed index is unboxed through Number and must lie within items, otherwise List.get
        // throws.
        return this.contentType.invoke(this.items.get(((Number) index).intValue()));
    }
}
