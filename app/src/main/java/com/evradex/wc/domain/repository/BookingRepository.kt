/*
 * Declares every booking call as a suspend function returning AppResult: reads of bookings and
 * overview stats, create and update, closing, the shoot, editing and delivery steps, and
 * per-booking crew, deliverables and job order. The child calls take the booking id first, then
 * the child's own id where one is needed.
 */
package com.evradex.wc.domain.repository

import com.evradex.wc.shared.model.Booking
import com.evradex.wc.shared.model.BookingCrew
import com.evradex.wc.shared.model.BookingDeliverable
import com.evradex.wc.shared.model.BookingOverviewStats
import com.evradex.wc.shared.model.CreateBookingCrewRequest
import com.evradex.wc.shared.model.CreateBookingRequest
import com.evradex.wc.shared.model.CreateDeliverableRequest
import com.evradex.wc.shared.model.ReorderBookingJobsRequest
import com.evradex.wc.shared.model.UpdateBookingRequest
import com.evradex.wc.shared.model.UpdateDeliverableRequest
import com.evradex.wc.shared.util.AppResult

interface BookingRepository {
    suspend fun getAll(): AppResult<List<Booking>>
    suspend fun getOverview(): AppResult<BookingOverviewStats>
    suspend fun getById(id: String): AppResult<Booking>
    suspend fun getByPhotographer(id: String): AppResult<List<Booking>>
    suspend fun getByEditor(id: String): AppResult<List<Booking>>
    /**
     * These two and getMyCrewEntries take no person id, unlike getByPhotographer and getByEditor,
     * so whose entries they return is not chosen by the caller.
     */
    suspend fun getMyShootsFromCrew(): AppResult<List<Booking>>
    suspend fun getMyEditingFromCrew(): AppResult<List<Booking>>
    suspend fun create(request: CreateBookingRequest): AppResult<Booking>
    suspend fun update(id: String, request: UpdateBookingRequest): AppResult<Booking>
    suspend fun ensureForLead(leadId: String): AppResult<Booking>
    /**
     * closeBooking and forceCloseBooking share one signature and return type; the method a caller
     * picks is the only thing that tells them apart here.
     */
    suspend fun closeBooking(id: String): AppResult<Booking>
    suspend fun forceCloseBooking(id: String): AppResult<Booking>
    suspend fun getMyCrewEntries(): AppResult<List<BookingCrew>>
    /**
     * Addresses one crew entry by booking and crew id and sets isLeader to the value given,
     * returning the updated BookingCrew.
     */
    suspend fun setCrewLeader(bookingId: String, crewId: String, isLeader: Boolean): AppResult<BookingCrew>
    suspend fun markShootDone(bookingId: String): AppResult<Booking>
    suspend fun startEditing(bookingId: String): AppResult<Booking>
    suspend fun leaderMarkDelivered(bookingId: String): AppResult<Booking>
    suspend fun getCrew(bookingId: String): AppResult<List<BookingCrew>>
    suspend fun addCrew(bookingId: String, request: CreateBookingCrewRequest): AppResult<BookingCrew>
    suspend fun removeCrew(bookingId: String, crewId: String): AppResult<Unit>
    suspend fun getDeliverables(bookingId: String): AppResult<List<BookingDeliverable>>
    suspend fun createDeliverable(bookingId: String, request: CreateDeliverableRequest): AppResult<BookingDeliverable>
    /**
     * Needs the booking id as well as the deliverable id, the same pairing deleteDeliverable uses.
     */
    suspend fun updateDeliverable(
        bookingId: String,
        deliverableId: String,
        request: UpdateDeliverableRequest
    ): AppResult<BookingDeliverable>
    suspend fun deleteDeliverable(bookingId: String, deliverableId: String): AppResult<Unit>
    /**
     * Returns Unit, so a caller that wants the new job order must fetch the jobs again.
     */
    suspend fun reorderJobs(bookingId: String, request: ReorderBookingJobsRequest): AppResult<Unit>
}
