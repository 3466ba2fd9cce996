/*
 * Removes one job from a booking by forwarding both ids to BookingJobRepository.delete; the
 * AppResult<Unit> only reports success or failure.
 */
package com.evradex.wc.domain.usecase.bookings

import com.evradex.wc.domain.repository.BookingJobRepository
import com.evradex.wc.shared.util.AppResult

class DeleteBookingJobUseCase(private val repository: BookingJobRepository) {
    suspend operator fun invoke(bookingId: String, jobId: String): AppResult<Unit> =
        repository.delete(bookingId, jobId)
}
