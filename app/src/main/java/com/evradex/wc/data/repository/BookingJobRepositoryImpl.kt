/*
 * Wraps each BookingJobService call so callers get an AppResult instead of a thrown exception: a
 * normal return becomes Success carrying the service's value, and any Exception becomes Failure
 * holding it. The class keeps no state of its own, and each method passes its arguments unchanged
 * to the service method of the same name.
 */
package com.evradex.wc.data.repository

import com.evradex.wc.data.remote.BookingJobService
import com.evradex.wc.domain.repository.BookingJobRepository
import com.evradex.wc.shared.model.BookingJob
import com.evradex.wc.shared.model.CreateBookingJobRequest
import com.evradex.wc.shared.util.AppResult

class BookingJobRepositoryImpl(
    private val service: BookingJobService
) : BookingJobRepository {

    override suspend fun getByBookingId(
        bookingId: String
    ): AppResult<List<BookingJob>> = try {
        AppResult.Success(service.getByBookingId(bookingId))
    } catch (e: Exception) {
        // Only Exception subclasses are caught here, so an Error thrown by the service still
        // propagates to the caller.
        AppResult.Failure(e)
    }

    override suspend fun create(
        bookingId: String,
        request: CreateBookingJobRequest
    ): AppResult<BookingJob> = try {
        AppResult.Success(service.create(bookingId, request))
    } catch (e: Exception) {
        AppResult.Failure(e)
    }

    override suspend fun markDone(
        bookingId: String,
        jobId: String,
        isDone: Boolean
    ): AppResult<BookingJob> = try {
        AppResult.Success(service.markDone(bookingId, jobId, isDone))
    } catch (e: Exception) {
        AppResult.Failure(e)
    }

    override suspend fun assign(
        bookingId: String,
        jobId: String,
        assignedTo: String?
    ): AppResult<BookingJob> = try {
        AppResult.Success(service.assign(bookingId, jobId, assignedTo))
    } catch (e: Exception) {
        AppResult.Failure(e)
    }

    override suspend fun delete(
        bookingId: String,
        jobId: String
    ): AppResult<Unit> = try {
        service.delete(bookingId, jobId)
        // Success is reached only if delete returned without throwing.
        AppResult.Success(Unit)
    } catch (e: Exception) {
        AppResult.Failure(e)
    }
}
