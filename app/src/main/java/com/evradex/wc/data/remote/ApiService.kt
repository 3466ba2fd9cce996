/*
 * Wraps the backend's health, password-change, team-reset and team-delete endpoints as suspend
 * calls on an injected Ktor client. The three authenticated calls read the bearer token from
 * SessionManager at request time, and any non-2xx reply is rethrown as an Exception carrying the
 * response body text. The health probe instead reports every failure as false.
 */
package com.evradex.wc.data.remote

import com.evradex.wc.config.AppConfig
import com.evradex.wc.data.session.SessionManager
import io.ktor.client.HttpClient
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.http.isSuccess

class ApiService(
    private val client: HttpClient,
) {
    private val baseUrl = AppConfig.BASE_URL

    suspend fun checkHealth(): Boolean {
        return try {
            val response = client.get("$baseUrl/health")
            // Only exactly 200 counts as healthy; a 204 or a thrown network error both yield
            // false.
            response.status == HttpStatusCode.OK
        } catch (e: Exception) {
            false
        }
    }

    suspend fun changePassword(current: String, newPassword: String) {
        client.post("$baseUrl/auth/change-password") {
            header("Authorization", "Bearer ${SessionManager.token}")
            contentType(ContentType.Application.Json)
            setBody(mapOf("current" to current, "new" to newPassword))
        }.also { if (!it.status.isSuccess()) throw Exception(it.bodyAsText()) }
    }

    suspend fun resetTeamData() {
        client.post("$baseUrl/team/reset") {
            header("Authorization", "Bearer ${SessionManager.token}")
        }.also { if (!it.status.isSuccess()) throw Exception(it.bodyAsText()) }
    }

    suspend fun deleteTeam() {
        client.delete("$baseUrl/team") {
            header("Authorization", "Bearer ${SessionManager.token}")
        }.also { if (!it.status.isSuccess()) throw Exception(it.bodyAsText()) }
    }
}
