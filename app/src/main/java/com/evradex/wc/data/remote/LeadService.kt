/*
 * Sends lead reads and writes to the server using the token of the injected session, and maps
 * LeadDto answers to Lead. Writes send lead.toDto() as JSON. Every call except getAll passes
 * through checked(), so a refused create, read or update throws with the server's text instead of
 * failing at decoding. The lead's column is moved by updateStatus alone, separately from update.
 */
package com.evradex.wc.data.remote

import com.evradex.wc.config.AppConfig
import com.evradex.wc.data.session.SessionManager
import com.evradex.wc.shared.dto.LeadDto
import com.evradex.wc.shared.dto.toDomain
import com.evradex.wc.shared.dto.toDto
import com.evradex.wc.shared.model.Lead
import com.evradex.wc.shared.model.UpdateLeadStatusRequest
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess

/**
 * Takes the session it reads the token from, as ServiceModule passes it.
 */
class LeadService(
    private val client: HttpClient,
    private val sessionManager: SessionManager,
) {
    /** A refused request throws its error body, so callers can show the server's message. */
    private suspend fun HttpResponse.checked(): HttpResponse =
        also { if (!status.isSuccess()) throw Exception(bodyAsText()) }

    /**
     * The JSON array is decoded as LeadDto items and each one is mapped to Lead, in the server's
     * order.
     */
    suspend fun getAll(): List<Lead> =
        client.get("${AppConfig.BASE_URL}/leads") {
            // The token is read from the session on each call, so a new sign-in needs no new
            // service.
            header("Authorization", "Bearer ${sessionManager.token}")
        }.body<List<LeadDto>>().map { it.toDomain() }

    /** The server assigns id, createdAt and addedBy. */
    suspend fun create(lead: Lead): Lead =
        client.post("${AppConfig.BASE_URL}/leads") {
            header("Authorization", "Bearer ${sessionManager.token}")
            contentType(ContentType.Application.Json)
            // With encodeDefaults on in the shared client, fields still at their default values
            // are sent too.
            setBody(lead.toDto())
        }.checked().body<LeadDto>().toDomain()

    /**
     * A missing or refused lead throws instead of returning null.
     */
    suspend fun getById(id: String): Lead =
        client.get("${AppConfig.BASE_URL}/leads/$id") {
            header("Authorization", "Bearer ${sessionManager.token}")
        }.checked().body<LeadDto>().toDomain()

    /** Saves the contact, event and assignment fields; the column changes only through updateStatus. */
    suspend fun update(id: String, lead: Lead): Lead =
        client.put("${AppConfig.BASE_URL}/leads/$id") {
            header("Authorization", "Bearer ${sessionManager.token}")
            contentType(ContentType.Application.Json)
            setBody(lead.toDto())
        }.checked().body<LeadDto>().toDomain()

    /**
     * The answer is the whole lead after the move, mapped from its DTO.
     */
    suspend fun updateStatus(id: String, request: UpdateLeadStatusRequest): Lead =
        client.put("${AppConfig.BASE_URL}/leads/$id/status") {
            header("Authorization", "Bearer ${sessionManager.token}")
            contentType(ContentType.Application.Json)
            setBody(request)
        }.checked().body<LeadDto>().toDomain()
}
