package com.evradex.wc.data.remote

import com.evradex.wc.config.AppConfig
import com.evradex.wc.data.session.SessionManager
import com.evradex.wc.shared.dto.BookingCrewDto
import com.evradex.wc.shared.dto.BookingDeliverableDto
import com.evradex.wc.shared.dto.BookingDto
import com.evradex.wc.shared.dto.toDomain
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
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.expectSuccess
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.patch
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType

/**
 * Bookings, their crew and deliverables. Every call reads SessionManager.token when the request
 * is built. "my" endpoints mean the token's user.
 */
class BookingService(private val client: HttpClient) {

    /** The Bearer token; a refused request throws with the server's message instead of failing to decode. */
    private fun HttpRequestBuilder.auth() {
        // The token is read when the request is built, so a token replaced in SessionManager is
        // used from the next call on.
        header(HttpHeaders.Authorization, "Bearer ${SessionManager.token}")
        // Turned on per request because ApiClient leaves it off for the services that check the
        // status themselves.
        expectSuccess = true
    }

    /**
     * path is either empty or starts with a slash. getAll passes "", which gives
     * BASE_URL/bookings, and getById("7") gives BASE_URL/bookings/7.
     */
    private fun url(path: String) = "${AppConfig.BASE_URL}/bookings$path"

    /**
     * Used by every list call whose answer is a JSON array of BookingDto.
     */
    private suspend fun getList(path: String): List<Booking> =
        client.get(url(path)) { auth() }.body<List<BookingDto>>().map { it.toDomain() }

    /** POST with no body to a stage/action endpoint that answers with the updated booking. */
    private suspend fun postAction(path: String): Booking =
        client.post(url(path)) { auth() }.body<BookingDto>().toDomain()

    suspend fun getAll(): List<Booking> = getList("")

    /**
     * The stats decode straight into the model, with no DTO step.
     */
    suspend fun getOverview(): BookingOverviewStats =
        client.get(url("/overview")) { auth() }.body()

    suspend fun getById(id: String): Booking =
        client.get(url("/$id")) { auth() }.body<BookingDto>().toDomain()

    suspend fun getByPhotographer(id: String): List<Booking> = getList("/photographer/$id")

    suspend fun getByEditor(id: String): List<Booking> = getList("/editor/$id")

    suspend fun getMyShootsFromCrew(): List<Booking> = getList("/my/shoots")

    suspend fun getMyEditingFromCrew(): List<Booking> = getList("/my/editing")

    /**
     * Sent as JSON. The answer is the created booking as the server returns it, mapped from its
     * DTO.
     */
    suspend fun create(request: CreateBookingRequest): Booking =
        client.post(url("")) {
            auth()
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body<BookingDto>().toDomain()

    suspend fun update(id: String, request: UpdateBookingRequest): Booking =
        client.put(url("/$id")) {
            auth()
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body<BookingDto>().toDomain()

    /** Returns the lead's booking, creating it first when the lead has none. */
    suspend fun ensureForLead(leadId: String): Booking = postAction("/lead/$leadId/ensure")

    /**
     * Like the other stage calls below, this sends no body, and the answer is the booking after
     * the change, so a caller can replace its copy with it.
     */
    suspend fun closeBooking(id: String): Booking = postAction("/$id/close")

    suspend fun forceClose(id: String): Booking = postAction("/$id/force-close")

    suspend fun markShootDone(bookingId: String): Booking = postAction("/$bookingId/shoot-done")

    suspend fun startEditing(bookingId: String): Booking = postAction("/$bookingId/start-editing")

    suspend fun leaderMarkDelivered(bookingId: String): Booking = postAction("/$bookingId/delivered")

    /**
     * Decoded as a list of BookingCrewDto from /bookings/crew/my. The path carries no id.
     */
    suspend fun getMyCrewEntries(): List<BookingCrew> =
        client.get(url("/crew/my")) { auth() }.body<List<BookingCrewDto>>().map { it.toDomain() }

    suspend fun getCrew(bookingId: String): List<BookingCrew> =
        client.get(url("/$bookingId/crew")) { auth() }.body<List<BookingCrewDto>>().map { it.toDomain() }

    suspend fun addCrew(bookingId: String, request: CreateBookingCrewRequest): BookingCrew =
        client.post(url("/$bookingId/crew")) {
            auth()
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body<BookingCrewDto>().toDomain()

    /**
     * Nothing is decoded. Because expectSuccess is on, a refused removal still throws.
     */
    suspend fun removeCrew(bookingId: String, crewId: String) {
        client.delete(url("/$bookingId/crew/$crewId")) { auth() }
    }

    /** The body is {"isLeader": true|false}. */
    suspend fun setCrewLeader(bookingId: String, crewId: String, isLeader: Boolean): BookingCrew =
        client.patch(url("/$bookingId/crew/$crewId/leader")) {
            auth()
            contentType(ContentType.Application.Json)
            // The map is encoded by the client's JSON setup as an object with a single boolean
            // field.
            setBody(mapOf("isLeader" to isLeader))
        }.body<BookingCrewDto>().toDomain()

    suspend fun getDeliverables(bookingId: String): List<BookingDeliverable> =
        client.get(url("/$bookingId/deliverables")) { auth() }
            .body<List<BookingDeliverableDto>>().map { it.toDomain() }

    suspend fun createDeliverable(bookingId: String, request: CreateDeliverableRequest): BookingDeliverable =
        client.post(url("/$bookingId/deliverables")) {
            auth()
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body<BookingDeliverableDto>().toDomain()

    /**
     * Sent as PUT to the deliverable's own path under its booking. The answer is the saved
     * deliverable.
     */
    suspend fun updateDeliverable(
        bookingId: String,
        deliverableId: String,
        request: UpdateDeliverableRequest,
    ): BookingDeliverable =
        client.put(url("/$bookingId/deliverables/$deliverableId")) {
            auth()
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body<BookingDeliverableDto>().toDomain()

    /**
     * No body is read. A refused delete shows only as the exception thrown by expectSuccess.
     */
    suspend fun deleteDeliverable(bookingId: String, deliverableId: String) {
        client.delete(url("/$bookingId/deliverables/$deliverableId")) { auth() }
    }

    /**
     * The answer body is not read. Success or refusal is all the caller learns.
     */
    suspend fun reorderJobs(bookingId: String, request: ReorderBookingJobsRequest) {
        client.put(url("/$bookingId/jobs/reorder")) {
            auth()
            contentType(ContentType.Application.Json)
            setBody(request)
        }
    }
}
