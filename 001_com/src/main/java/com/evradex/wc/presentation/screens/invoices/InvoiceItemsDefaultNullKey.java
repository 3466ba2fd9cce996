package com.evradex.wc.presentation.screens.invoices;

import kotlin.jvm.functions.Function1;

// Default content type for list items: always null.
public final class InvoiceItemsDefaultNullKey implements Function1 {
    public static final InvoiceItemsDefaultNullKey INSTANCE = new InvoiceItemsDefaultNullKey();

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object item) {
        // Returning null for every item gives all rows the same content type.
        return null;
    }
}
