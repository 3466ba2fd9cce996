/*
 * Declares the jobs inside a booking; every call takes the booking id, and markDone, assign and
 * delete also take the job id, so a job is always addressed within its booking.
 */
package com.evradex.wc.domain.repository

import com.evradex.wc.shared.model.BookingJob
import com.evradex.wc.shared.model.CreateBookingJobRequest
import com.evradex.wc.shared.util.AppResult

interface BookingJobRepository {
    suspend fun getByBookingId(bookingId: String): AppResult<List<BookingJob>>
    suspend fun create(bookingId: String, request: CreateBookingJobRequest): AppResult<BookingJob>
    suspend fun markDone(bookingId: String, jobId: String, isDone: Boolean): AppResult<BookingJob>
    suspend fun assign(bookingId: String, jobId: String, assignedTo: String?): AppResult<BookingJob>
    suspend fun delete(bookingId: String, jobId: String): AppResult<Unit>
}
