/*
 * Wraps the backend's expense endpoints. Each suspend call builds a URL from AppConfig.BASE_URL,
 * sends a bearer token read from SessionManager at call time, and maps expense DTOs to domain
 * models. The class keeps no state besides the client, so calls can run in any order.
 */
package com.evradex.wc.data.remote

import com.evradex.wc.config.AppConfig
import com.evradex.wc.data.session.SessionManager
import com.evradex.wc.shared.dto.ProjectExpenseDto
import com.evradex.wc.shared.dto.toDomain
import com.evradex.wc.shared.model.CreateProjectExpenseRequest
import com.evradex.wc.shared.model.ProjectExpense
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType

class ProjectExpenseService(private val client: HttpClient) {

    suspend fun getByBookingId(bookingId: String): List<ProjectExpense> {
        val url = "${AppConfig.BASE_URL}/expenses/booking/$bookingId"
        return client.get(url) {
            // The token is read again on each request, so a token changed in SessionManager
            // applies to the next call.
            header(HttpHeaders.Authorization, "Bearer ${SessionManager.token}")
        }.body<List<ProjectExpenseDto>>().map { it.toDomain() }
    }

    suspend fun create(request: CreateProjectExpenseRequest): ProjectExpense {
        val url = "${AppConfig.BASE_URL}/expenses"
        return client.post(url) {
            header(HttpHeaders.Authorization, "Bearer ${SessionManager.token}")
            // Marking the body as JSON makes setBody serialize the request object rather than send
            // it raw.
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body<ProjectExpenseDto>().toDomain()
    }

    suspend fun delete(id: String) {
        val url = "${AppConfig.BASE_URL}/expenses/$id"
        // The response is never read, so this returns nothing on completion.
        client.delete(url) {
            header(HttpHeaders.Authorization, "Bearer ${SessionManager.token}")
        }
    }

    suspend fun getCategories(): List<String> {
        val url = "${AppConfig.BASE_URL}/expenses/categories"
        return client.get(url) {
            header(HttpHeaders.Authorization, "Bearer ${SessionManager.token}")
        }.body()
    }
}
