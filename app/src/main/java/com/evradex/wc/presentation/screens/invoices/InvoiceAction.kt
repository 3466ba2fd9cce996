/*
 * Closed set of invoice screen actions: load, search text, and year or month selection.
 */
package com.evradex.wc.presentation.screens.invoices

public sealed interface InvoiceAction {
    public data object LoadInvoices : InvoiceAction

    public data class OnSearchQueryChange(
        public val query: String
    ) : InvoiceAction

    /**
     * Year may be null, as may month.
     */
    public data class OnSelectYear(
        public val year: Int?
    ) : InvoiceAction

    public data class OnSelectMonth(
        public val month: Int?
    ) : InvoiceAction
}
