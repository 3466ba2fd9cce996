/*
 * Wraps the backend's operating-expense and profit-and-loss endpoints as suspend calls on a shared
 * Ktor client. Every request reads SessionManager.token at call time and sends it as a Bearer
 * header, so a token change applies to the next call without rebuilding the service. Responses are
 * decoded by body() into each method's return type, while delete ignores its response.
 */
package com.evradex.wc.data.remote

import com.evradex.wc.config.AppConfig
import com.evradex.wc.data.session.SessionManager
import com.evradex.wc.shared.model.CopyMonthRequest
import com.evradex.wc.shared.model.CreateOperatingExpenseRequest
import com.evradex.wc.shared.model.OperatingExpense
import com.evradex.wc.shared.model.ProfitLoss
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

class OperatingExpenseService(private val client: HttpClient) {

    /**
     * Captured once when the service is built, and every endpoint path below is appended to it.
     */
    private val base = AppConfig.BASE_URL

    suspend fun getByMonth(year: Int?, month: Int?): List<OperatingExpense> =
        client.get("$base/operating-expenses") {
            header("Authorization", "Bearer ${SessionManager.token}")
            // A null year or month leaves that query parameter out, so getByMonth(y, null) sends
            // only year.
            year?.let  { parameter("year",  it) }
            month?.let { parameter("month", it) }
        }.body()

    suspend fun create(request: CreateOperatingExpenseRequest): OperatingExpense =
        client.post("$base/operating-expenses") {
            header("Authorization", "Bearer ${SessionManager.token}")
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body()

    suspend fun delete(id: String) {
        client.delete("$base/operating-expenses/$id") {
            header("Authorization", "Bearer ${SessionManager.token}")
        }
    }

    suspend fun copyMonth(request: CopyMonthRequest): List<OperatingExpense> =
        client.post("$base/operating-expenses/copy") {
            header("Authorization", "Bearer ${SessionManager.token}")
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body()

    suspend fun getProfitLoss(startDate: String, endDate: String): ProfitLoss =
        client.get("$base/finance/pnl") {
            header("Authorization", "Bearer ${SessionManager.token}")
            // Both dates go out exactly as the caller's strings, with no formatting or validation
            // here.
            parameter("start", startDate)
            parameter("end",   endDate)
        }.body()
}
