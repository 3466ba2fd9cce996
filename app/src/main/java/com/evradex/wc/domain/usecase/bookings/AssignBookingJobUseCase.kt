/*
 * Passes a booking job's new assignee straight to BookingJobRepository.assign with no checks; a
 * null assignedTo is forwarded as it is.
 */
package com.evradex.wc.domain.usecase.bookings

import com.evradex.wc.domain.repository.BookingJobRepository
import com.evradex.wc.shared.model.BookingJob
import com.evradex.wc.shared.util.AppResult

class AssignBookingJobUseCase(private val repository: BookingJobRepository) {
    suspend operator fun invoke(
        bookingId: String,
        jobId: String,
        assignedTo: String?
    ): AppResult<BookingJob> = repository.assign(bookingId, jobId, assignedTo)
}
