/*
 * Reads and edits the lead pipeline's status columns on the server. Every call builds its URL with
 * url(), adds the token through auth(), and passes the response through checked() before decoding
 * anything. create and update answer with the single column, reorder answers with the whole list,
 * and delete answers with nothing to read.
 */
package com.evradex.wc.data.remote

import com.evradex.wc.config.AppConfig
import com.evradex.wc.data.session.SessionManager
import com.evradex.wc.shared.dto.LeadStatusDto
import com.evradex.wc.shared.dto.toDomain
import com.evradex.wc.shared.model.CreateLeadStatusRequest
import com.evradex.wc.shared.model.LeadStatus
import com.evradex.wc.shared.model.ReorderLeadStatusesRequest
import com.evradex.wc.shared.model.UpdateLeadStatusPatchRequest
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.patch
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess

/**
 * The pipeline's status columns, in board order. A refused request throws its error body, so a
 * refused delete or a taken name reaches the caller as the server's message.
 */
class LeadStatusService(private val client: HttpClient) {

    /**
     * This only adds the header. Unlike BookingService it does not turn on expectSuccess, which is
     * why every call chains checked().
     */
    private fun HttpRequestBuilder.auth() = header("Authorization", "Bearer ${SessionManager.token}")

    /**
     * With no argument this gives BASE_URL/lead-statuses; url("/reorder") appends to that.
     */
    private fun url(path: String = "") = "${AppConfig.BASE_URL}/lead-statuses$path"

    /**
     * Returns the same response so that decoding can follow in one chain.
     */
    private suspend fun HttpResponse.checked(): HttpResponse =
        also { if (!status.isSuccess()) throw Exception(bodyAsText()) }

    suspend fun getAll(): List<LeadStatus> =
        client.get(url()) { auth() }.checked().body<List<LeadStatusDto>>().map { it.toDomain() }

    suspend fun create(request: CreateLeadStatusRequest): LeadStatus =
        client.post(url()) {
            auth()
            contentType(ContentType.Application.Json)
            setBody(request)
        }.checked().body<LeadStatusDto>().toDomain()

    suspend fun update(id: String, request: UpdateLeadStatusPatchRequest): LeadStatus =
        client.patch(url("/$id")) {
            auth()
            contentType(ContentType.Application.Json)
            setBody(request)
        }.checked().body<LeadStatusDto>().toDomain()

    /**
     * The answer is the full list after the move, so a caller can replace its list with it instead
     * of sorting locally.
     */
    suspend fun reorder(request: ReorderLeadStatusesRequest): List<LeadStatus> =
        client.put(url("/reorder")) {
            auth()
            contentType(ContentType.Application.Json)
            setBody(request)
        }.checked().body<List<LeadStatusDto>>().map { it.toDomain() }

    suspend fun delete(id: String) {
        // The result of checked() is discarded. A refusal surfaces only as the thrown exception.
        client.delete(url("/$id")) { auth() }.checked()
    }
}
