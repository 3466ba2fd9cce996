/*
 * Calls the invoice payment endpoints through the shared Ktor HttpClient, sending the current
 * SessionManager token as a bearer header on every request. Payment replies are decoded as
 * PaymentDto and converted to domain Payment values; no other state is kept.
 */
package com.evradex.wc.data.remote

import com.evradex.wc.config.AppConfig
import com.evradex.wc.data.session.SessionManager
import com.evradex.wc.shared.dto.PaymentDto
import com.evradex.wc.shared.dto.toDomain
import com.evradex.wc.shared.model.CreatePaymentRequest
import com.evradex.wc.shared.model.Payment
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess

class PaymentService(private val client: HttpClient) {

    suspend fun getByInvoiceId(invoiceId: String): List<Payment> {
        val dtos = client.get("${AppConfig.BASE_URL}/invoices/$invoiceId/payments") {
            // The token is read on each call, so a new SessionManager.token takes effect on the
            // next request without rebuilding the client.
            header("Authorization", "Bearer ${SessionManager.token}")
        }.body<List<PaymentDto>>()
        return dtos.map { it.toDomain() }
    }

    suspend fun create(invoiceId: String, request: CreatePaymentRequest): Payment {
        // The status is checked before decoding, so a non-2xx reply throws an Exception holding
        // the raw response text instead of being parsed as a PaymentDto.
        val dto = client.post("${AppConfig.BASE_URL}/invoices/$invoiceId/payments") {
            header("Authorization", "Bearer ${SessionManager.token}")
            contentType(ContentType.Application.Json)
            setBody(request)
        }.also { if (!it.status.isSuccess()) throw Exception(it.bodyAsText()) }.body<PaymentDto>()
        return dto.toDomain()
    }

    /**
     * Decodes the body straight into a list of type names, with no DTO mapping step.
     */
    suspend fun getPaymentTypes(): List<String> {
        return client.get("${AppConfig.BASE_URL}/invoices/payment-types") {
            header("Authorization", "Bearer ${SessionManager.token}")
        }.body()
    }
}
