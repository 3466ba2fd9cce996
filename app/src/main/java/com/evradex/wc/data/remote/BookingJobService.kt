package com.evradex.wc.data.remote

import com.evradex.wc.config.AppConfig
import com.evradex.wc.data.session.SessionManager
import com.evradex.wc.shared.dto.BookingJobDto
import com.evradex.wc.shared.dto.toDomain
import com.evradex.wc.shared.model.AssignBookingJobRequest
import com.evradex.wc.shared.model.BookingJob
import com.evradex.wc.shared.model.CreateBookingJobRequest
import com.evradex.wc.shared.model.UpdateBookingJobRequest
import io.ktor.client.HttpClient
import io.ktor.client.call.body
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

class BookingJobService(private val client: HttpClient) {
    /**
     * Decodes a JSON array of job DTOs and maps each one, so an empty array yields an empty list.
     */
    suspend fun getByBookingId(bookingId: String): List<BookingJob> =
        client.get("${AppConfig.BASE_URL}/bookings/$bookingId/jobs") {
            header(HttpHeaders.Authorization, "Bearer ${SessionManager.token}")
        }.body<List<BookingJobDto>>().map { it.toDomain() }

    suspend fun create(bookingId: String, request: CreateBookingJobRequest): BookingJob =
        client.post("${AppConfig.BASE_URL}/bookings/$bookingId/jobs") {
            header(HttpHeaders.Authorization, "Bearer ${SessionManager.token}")
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body<BookingJobDto>().toDomain()

    /**
     * Sends a PUT to the done sub-path with isDone wrapped in UpdateBookingJobRequest rather than
     * sent bare, and returns the job the server sends back.
     */
    suspend fun markDone(bookingId: String, jobId: String, isDone: Boolean): BookingJob =
        client.put("${AppConfig.BASE_URL}/bookings/$bookingId/jobs/$jobId/done") {
            header(HttpHeaders.Authorization, "Bearer ${SessionManager.token}")
            contentType(ContentType.Application.Json)
            setBody(UpdateBookingJobRequest(isDone))
        }.body<BookingJobDto>().toDomain()

    /**
     * Passes assignedTo into AssignBookingJobRequest unchanged, including null.
     */
    suspend fun assign(bookingId: String, jobId: String, assignedTo: String?): BookingJob =
        client.patch("${AppConfig.BASE_URL}/bookings/$bookingId/jobs/$jobId/assign") {
            header(HttpHeaders.Authorization, "Bearer ${SessionManager.token}")
            contentType(ContentType.Application.Json)
            setBody(AssignBookingJobRequest(assignedTo))
        }.body<BookingJobDto>().toDomain()

    /**
     * Reads no response body, so the method returns Unit.
     */
    suspend fun delete(bookingId: String, jobId: String) {
        client.delete("${AppConfig.BASE_URL}/bookings/$bookingId/jobs/$jobId") {
            header(HttpHeaders.Authorization, "Bearer ${SessionManager.token}")
        }
    }
}
