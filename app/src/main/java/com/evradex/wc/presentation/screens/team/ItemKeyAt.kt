/*
 * Maps a list index to its item's key, and throws if the index is outside the list.
 */
package com.evradex.wc.presentation.screens.team

internal class ItemKeyAt(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override operator fun invoke(index: Int): Any {
        return key(items[index])
    }
}
