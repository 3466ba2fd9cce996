/*
 * Lists the jobs of one booking by forwarding its id to BookingJobRepository.getByBookingId, and
 * returns the repository's result unchanged.
 */
package com.evradex.wc.domain.usecase.bookings

import com.evradex.wc.domain.repository.BookingJobRepository
import com.evradex.wc.shared.model.BookingJob
import com.evradex.wc.shared.util.AppResult

class GetBookingJobsUseCase(private val repository: BookingJobRepository) {
    suspend operator fun invoke(bookingId: String): AppResult<List<BookingJob>> =
        repository.getByBookingId(bookingId)
}
