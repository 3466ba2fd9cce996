/*
 * Adapts the remote booking service to the domain repository interface, so callers get an
 * AppResult rather than having to catch exceptions. Every override passes its arguments unchanged
 * to one service method and runs that call through wrap. wrap returns Success holding the call's
 * value, or Failure holding the caught exception. The class keeps no state besides the service
 * reference and sets no order between calls, so any sequencing rules such as close versus force
 * close must be enforced elsewhere.
 */
package com.evradex.wc.data.repository

import com.evradex.wc.data.remote.BookingService
import com.evradex.wc.domain.repository.BookingRepository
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

/**
 * The service arrives through the constructor and is the only thing the repository holds, so one
 * instance can serve concurrent calls without extra coordination here.
 */
class BookingRepositoryImpl(private val service: BookingService) : BookingRepository {

    /**
     * Return types are inferred from wrap, so each method yields AppResult of whatever its service
     * method returns; changing a service return type silently changes this signature and must
     * still satisfy the interface.
     */
    override suspend fun getAll()                             = wrap { service.getAll() }
    override suspend fun getOverview()                        = wrap { service.getOverview() }
    override suspend fun getById(id: String)                  = wrap { service.getById(id) }
    override suspend fun getByPhotographer(id: String)        = wrap { service.getByPhotographer(id) }
    override suspend fun getByEditor(id: String)              = wrap { service.getByEditor(id) }
    override suspend fun getMyShootsFromCrew()                = wrap { service.getMyShootsFromCrew() }
    override suspend fun getMyEditingFromCrew()               = wrap { service.getMyEditingFromCrew() }
    override suspend fun create(request: CreateBookingRequest)            = wrap { service.create(request) }
    override suspend fun update(id: String, request: UpdateBookingRequest) = wrap { service.update(id, request) }
    override suspend fun ensureForLead(leadId: String)        = wrap { service.ensureForLead(leadId) }
    override suspend fun closeBooking(id: String)             = wrap { service.closeBooking(id) }
    /**
     * The repository name differs from the service method it calls; this one goes to forceClose,
     * not a forceCloseBooking method.
     */
    override suspend fun forceCloseBooking(id: String)        = wrap { service.forceClose(id) }
    override suspend fun getMyCrewEntries()                   = wrap { service.getMyCrewEntries() }
    /**
     * isLeader is forwarded as given; nothing here checks the crew member's current leader state
     * first.
     */
    override suspend fun setCrewLeader(bookingId: String, crewId: String, isLeader: Boolean) =
        wrap { service.setCrewLeader(bookingId, crewId, isLeader) }
    override suspend fun markShootDone(bookingId: String)     = wrap { service.markShootDone(bookingId) }
    override suspend fun startEditing(bookingId: String)      = wrap { service.startEditing(bookingId) }
    override suspend fun leaderMarkDelivered(bookingId: String) = wrap { service.leaderMarkDelivered(bookingId) }
    override suspend fun getCrew(bookingId: String)           = wrap { service.getCrew(bookingId) }
    override suspend fun addCrew(bookingId: String, request: CreateBookingCrewRequest) =
        wrap { service.addCrew(bookingId, request) }
    override suspend fun removeCrew(bookingId: String, crewId: String) =
        wrap { service.removeCrew(bookingId, crewId) }
    override suspend fun getDeliverables(bookingId: String)   = wrap { service.getDeliverables(bookingId) }
    override suspend fun createDeliverable(bookingId: String, request: CreateDeliverableRequest) =
        wrap { service.createDeliverable(bookingId, request) }
    /**
     * Both ids travel to the service untouched, so a deliverable id that belongs to another
     * booking is left for the service to reject.
     */
    override suspend fun updateDeliverable(bookingId: String, deliverableId: String, request: UpdateDeliverableRequest) =
        wrap { service.updateDeliverable(bookingId, deliverableId, request) }
    override suspend fun deleteDeliverable(bookingId: String, deliverableId: String) =
        wrap { service.deleteDeliverable(bookingId, deliverableId) }
    override suspend fun reorderJobs(bookingId: String, request: ReorderBookingJobsRequest) =
        wrap { service.reorderJobs(bookingId, request) }

    // Runs the service call and turns any thrown exception into a Failure result.
    private suspend fun <T> wrap(block: suspend () -> T): AppResult<T> =
        try { AppResult.Success(block()) } catch (e: Exception) { AppResult.Failure(e) }
}
