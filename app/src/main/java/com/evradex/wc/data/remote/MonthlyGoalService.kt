package com.evradex.wc.data.remote

import com.evradex.wc.config.AppConfig
import com.evradex.wc.data.session.SessionManager
import com.evradex.wc.shared.dto.MonthlyGoalDto
import com.evradex.wc.shared.dto.toDomain
import com.evradex.wc.shared.model.MonthlyGoal
import com.evradex.wc.shared.model.UpsertMonthlyGoalRequest
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.header
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess

/**
 * Registered in ServiceModule; the dashboard sets the month's goal through [upsert].
 */
class MonthlyGoalService(private val client: HttpClient) {

    /** Creates or replaces the goal of the request's year and month; a failed call throws with the server's body. */
    suspend fun upsert(request: UpsertMonthlyGoalRequest): MonthlyGoal {
        val response = client.put("${AppConfig.BASE_URL}/monthly-goals") {
            header("Authorization", "Bearer ${SessionManager.token}")
            contentType(ContentType.Application.Json)
            setBody(request)
        }
        if (!response.status.isSuccess()) throw Exception(response.bodyAsText())
        return response.body<MonthlyGoalDto>().toDomain()
    }
}
