/*
 * Maps a list index to its item's content type; an out-of-range index throws.
 */
package com.evradex.wc.presentation.screens.bookings

private class BookingDetailDialogContentType(
    private val contentType: (item: Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
