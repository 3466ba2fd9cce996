/*
 * Forwards a CreateBookingJobRequest for the given booking to BookingJobRepository.create without
 * validation, and returns the repository's AppResult holding the job.
 */
package com.evradex.wc.domain.usecase.bookings

import com.evradex.wc.domain.repository.BookingJobRepository
import com.evradex.wc.shared.model.BookingJob
import com.evradex.wc.shared.model.CreateBookingJobRequest
import com.evradex.wc.shared.util.AppResult

class CreateBookingJobUseCase(private val repository: BookingJobRepository) {
    suspend operator fun invoke(
        bookingId: String,
        request: CreateBookingJobRequest
    ): AppResult<BookingJob> = repository.create(bookingId, request)
}
