package com.evradex.wc.presentation.screens.invoices

// Maps a list index to the content type of the item at that index.
class IndexedContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Throws IndexOutOfBoundsException when index lies outside items.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
