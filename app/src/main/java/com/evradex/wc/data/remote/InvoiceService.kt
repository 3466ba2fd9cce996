package com.evradex.wc.data.remote

import com.evradex.wc.config.AppConfig
import com.evradex.wc.data.session.SessionManager
import com.evradex.wc.shared.dto.InvoiceDto
import com.evradex.wc.shared.dto.toDomain
import com.evradex.wc.shared.model.CreateInvoiceRequest
import com.evradex.wc.shared.model.Invoice
import com.evradex.wc.shared.model.UpdateInvoiceRequest
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess

class InvoiceService(private val client: HttpClient) {

    suspend fun getAll(): List<Invoice> =
        client.get("${AppConfig.BASE_URL}/invoices") {
            header("Authorization", "Bearer ${SessionManager.token}")
        }.body<List<InvoiceDto>>().map { it.toDomain() }

    suspend fun getByBookingId(bookingId: String): Invoice =
        client.get("${AppConfig.BASE_URL}/invoices/booking/$bookingId") {
            header("Authorization", "Bearer ${SessionManager.token}")
        }.body<InvoiceDto>().toDomain()

    suspend fun create(request: CreateInvoiceRequest): Invoice =
        client.post("${AppConfig.BASE_URL}/invoices") {
            header("Authorization", "Bearer ${SessionManager.token}")
            // Declaring JSON lets the client's content negotiation serialize the request object
            // passed to setBody.
            contentType(ContentType.Application.Json)
            setBody(request)
        }.also { if (!it.status.isSuccess()) throw Exception(it.bodyAsText()) }.body<InvoiceDto>().toDomain()

    /**
     * Addresses the invoice by its own id, unlike getByBookingId, which looks an invoice up
     * through its booking.
     */
    suspend fun update(invoiceId: String, request: UpdateInvoiceRequest): Invoice =
        client.put("${AppConfig.BASE_URL}/invoices/$invoiceId") {
            header("Authorization", "Bearer ${SessionManager.token}")
            contentType(ContentType.Application.Json)
            setBody(request)
        }.also { if (!it.status.isSuccess()) throw Exception(it.bodyAsText()) }.body<InvoiceDto>().toDomain()
}
