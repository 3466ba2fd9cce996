/*
 * Maps a list index to its item's key; an out-of-range index throws.
 */
package com.evradex.wc.presentation.screens.bookings

private class BookingDetailDialogKey(
    private val key: (item: Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key.invoke(items[index])
}
