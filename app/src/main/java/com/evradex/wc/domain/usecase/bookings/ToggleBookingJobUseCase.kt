/*
 * Sets a booking job's done flag to the given value through BookingJobRepository.markDone; it does
 * not read the current state or invert it itself.
 */
package com.evradex.wc.domain.usecase.bookings

import com.evradex.wc.domain.repository.BookingJobRepository
import com.evradex.wc.shared.model.BookingJob
import com.evradex.wc.shared.util.AppResult

class ToggleBookingJobUseCase(private val repository: BookingJobRepository) {
    suspend operator fun invoke(
        bookingId: String,
        jobId: String,
        isDone: Boolean
    ): AppResult<BookingJob> = repository.markDone(bookingId, jobId, isDone)
}
