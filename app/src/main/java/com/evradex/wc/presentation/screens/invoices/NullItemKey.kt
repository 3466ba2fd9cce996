package com.evradex.wc.presentation.screens.invoices

// Item lambda of the LazyColumn items that yields null for every item.
object NullItemKey : (Any?) -> Void? {
    /**
     * A null key leaves each item keyed by its position.
     */
    override fun invoke(item: Any?): Void? = null
}
