package com.evradex.wc.presentation.screens.invoices

// Maps a list index to the key of the item at that index.
class IndexedKeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Throws IndexOutOfBoundsException when index lies outside items.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
