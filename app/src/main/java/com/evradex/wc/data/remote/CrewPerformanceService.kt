/*
 * Fetches crew performance figures for a period, either for every member or for the token's user
 * alone, and adds the token header by hand on each call.
 */
package com.evradex.wc.data.remote

import com.evradex.wc.config.AppConfig
import com.evradex.wc.data.session.SessionManager
import com.evradex.wc.shared.model.CrewMemberPerformance
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter

/**
 * A null year or month leaves that parameter off the query, as OperatingExpenseService does.
 */
class CrewPerformanceService(private val client: HttpClient) {

    /**
     * The answer decodes straight into the model list. When both arguments are null, the query
     * carries no parameters at all.
     */
    suspend fun getPerformance(year: Int?, month: Int?): List<CrewMemberPerformance> =
        client.get("${AppConfig.BASE_URL}/crew-performance") {
            header("Authorization", "Bearer ${SessionManager.token}")
            // If a year is given and the month is null, only year goes into the query string.
            year?.let { parameter("year", it) }
            month?.let { parameter("month", it) }
        }.body()

    /** The token user's own figures. */
    suspend fun getMyPerformance(year: Int?, month: Int?): CrewMemberPerformance =
        client.get("${AppConfig.BASE_URL}/crew-performance/me") {
            header("Authorization", "Bearer ${SessionManager.token}")
            year?.let { parameter("year", it) }
            month?.let { parameter("month", it) }
        }.body()
}
