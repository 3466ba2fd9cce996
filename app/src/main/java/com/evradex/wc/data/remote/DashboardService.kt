package com.evradex.wc.data.remote

import com.evradex.wc.config.AppConfig
import com.evradex.wc.data.session.SessionManager
import com.evradex.wc.shared.dto.DashboardStatsDto
import com.evradex.wc.shared.dto.toDomain
import com.evradex.wc.shared.model.DashboardStats
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.statement.bodyAsText
import io.ktor.http.isSuccess

/**
 * Takes the session it reads the token from, as ServiceModule passes it. Every stats field has a
 * default, so an error body would decode as all-zero figures: a failed status throws instead.
 */
class DashboardService(
    private val client: HttpClient,
    private val sessionManager: SessionManager,
) {
    suspend fun getDashboardStats(): DashboardStats =
        client.get("${AppConfig.BASE_URL}/dashboard/stats") {
            header("Authorization", "Bearer ${sessionManager.token}")
        }.also { if (!it.status.isSuccess()) throw Exception(it.bodyAsText()) }
            .body<DashboardStatsDto>().toDomain()
}
