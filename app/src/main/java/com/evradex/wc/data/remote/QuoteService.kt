package com.evradex.wc.data.remote

import com.evradex.wc.config.AppConfig
import com.evradex.wc.data.session.SessionManager
import com.evradex.wc.shared.dto.PlannedDeliverableDto
import com.evradex.wc.shared.dto.toDomain
import com.evradex.wc.shared.model.CreatePlannedDeliverableRequest
import com.evradex.wc.shared.model.PlannedDeliverable
import com.evradex.wc.shared.model.Quote
import com.evradex.wc.shared.model.SendQuoteRequest
import com.evradex.wc.shared.model.UpdateQuoteStatusRequest
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess

/**
 * Quotes of a lead and the deliverables planned for it.
 */
class QuoteService(private val client: HttpClient) {

    /**
     * The answer is decoded straight as List<Quote>, with no DTO step.
     */
    suspend fun getByLeadId(leadId: String): List<Quote> =
        client.get("${AppConfig.BASE_URL}/quotes/lead/$leadId") {
            // The token is read when the request is built, as in every call below.
            header("Authorization", "Bearer ${SessionManager.token}")
        }.body()

    /** The server stores the PDF and emails it when clientEmail is not blank. */
    suspend fun sendQuote(request: SendQuoteRequest): Quote =
        client.post("${AppConfig.BASE_URL}/quotes/send") {
            header("Authorization", "Bearer ${SessionManager.token}")
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body()

    /**
     * The answer is the quote after the status change.
     */
    suspend fun updateStatus(id: String, request: UpdateQuoteStatusRequest): Quote =
        client.put("${AppConfig.BASE_URL}/quotes/$id/status") {
            header("Authorization", "Bearer ${SessionManager.token}")
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body()

    /**
     * The answer is the new deliverable as the server returns it, mapped from its DTO.
     */
    suspend fun addPlannedDeliverable(leadId: String, request: CreatePlannedDeliverableRequest): PlannedDeliverable =
        client.post("${AppConfig.BASE_URL}/leads/$leadId/planned-deliverables") {
            header("Authorization", "Bearer ${SessionManager.token}")
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body<PlannedDeliverableDto>().toDomain()

    /**
     * The list keeps the server's order; no sorting is applied here.
     */
    suspend fun getPlannedDeliverables(leadId: String): List<PlannedDeliverable> =
        client.get("${AppConfig.BASE_URL}/leads/$leadId/planned-deliverables") {
            header("Authorization", "Bearer ${SessionManager.token}")
        }.body<List<PlannedDeliverableDto>>().map { it.toDomain() }

    /** The answer has no body to decode, so a failed status throws with the server's body. */
    suspend fun deletePlannedDeliverable(id: String) {
        // Only the deliverable's id is in this path; no lead id is needed.
        client.delete("${AppConfig.BASE_URL}/planned-deliverables/$id") {
            header("Authorization", "Bearer ${SessionManager.token}")
        }.also { if (!it.status.isSuccess()) throw Exception(it.bodyAsText()) }
    }
}
