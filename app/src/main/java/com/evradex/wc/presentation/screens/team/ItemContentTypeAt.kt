/*
 * Maps a list index to its item's content type by passing the item at that index to the given
 * per-item function.
 */
package com.evradex.wc.presentation.screens.team

internal class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
