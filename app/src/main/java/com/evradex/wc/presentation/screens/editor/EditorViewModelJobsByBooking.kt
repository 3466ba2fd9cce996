/*
 * Gets one booking's jobs, paired with its id; any non-success result becomes an empty list, so no
 * error reaches the caller.
 */
package com.evradex.wc.presentation.screens.editor

import com.evradex.wc.shared.model.Booking
import com.evradex.wc.shared.model.BookingJob
import com.evradex.wc.shared.util.AppResult

private suspend fun EditorViewModel.jobsByBooking(b: Booking): Pair<String, List<BookingJob>> {
    return b.id to (getBookingJobsUseCase(b.id) as? AppResult.Success)?.data.orEmpty()
}
