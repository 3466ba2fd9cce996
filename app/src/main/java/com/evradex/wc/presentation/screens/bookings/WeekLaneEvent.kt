/*
 * Places a booking on a week grid between day indices in a lane, flagging whether its start and
 * end fall here.
 */
package com.evradex.wc.presentation.screens.bookings

import com.evradex.wc.shared.model.Booking

internal data class WeekLaneEvent(
    val booking: Booking,
    val startDayIdx: Int,
    val endDayIdx: Int,
    val lane: Int,
    val startsHere: Boolean,
    val endsHere: Boolean
)
