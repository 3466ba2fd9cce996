/*
 * A key function that ignores its item and always returns null.
 */
package com.evradex.wc.presentation.screens.bookings

internal object BookingDetailDialogNullKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
