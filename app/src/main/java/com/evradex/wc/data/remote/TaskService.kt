package com.evradex.wc.data.remote

import com.evradex.wc.config.AppConfig
import com.evradex.wc.data.session.SessionManager
import com.evradex.wc.shared.dto.TaskDto
import com.evradex.wc.shared.dto.toDomain
import com.evradex.wc.shared.model.CreateTaskRequest
import com.evradex.wc.shared.model.LeadTaskSummary
import com.evradex.wc.shared.model.Task
import com.evradex.wc.shared.model.UpdateTaskRequest
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.expectSuccess
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

/**
 * Keeps no state besides the injected client, so one instance can serve concurrent calls that
 * share that client.
 */
class TaskService(private val client: HttpClient) {

    /**
     * Decodes the body as a string-to-int map and reads its count key, falling back to 0 when the
     * key is absent; for example, a body holding only a total key yields 0.
     */
    suspend fun getActiveCountByLeadId(leadId: String): Int =
        client.get("${AppConfig.BASE_URL}/tasks/count/lead/$leadId") {
            header("Authorization", "Bearer ${SessionManager.token}")
        }.body<Map<String, Int>>()["count"] ?: 0

    /**
     * Decodes straight into LeadTaskSummary with no DTO step, so the response fields must match
     * that model's own serialized shape.
     */
    suspend fun getLeadTaskSummaries(): List<LeadTaskSummary> =
        client.get("${AppConfig.BASE_URL}/tasks/lead-summaries") {
            header("Authorization", "Bearer ${SessionManager.token}")
        }.body()

    /**
     * The my paths send no user id, so which tasks count as mine rests solely on the bearer token.
     */
    suspend fun getMyByLeadId(leadId: String): List<Task> =
        client.get("${AppConfig.BASE_URL}/tasks/my/lead/$leadId") {
            header("Authorization", "Bearer ${SessionManager.token}")
        }.body<List<TaskDto>>().map { it.toDomain() }

    suspend fun getByLeadId(leadId: String): List<Task> =
        client.get("${AppConfig.BASE_URL}/tasks/lead/$leadId") {
            header("Authorization", "Bearer ${SessionManager.token}")
        }.body<List<TaskDto>>().map { it.toDomain() }

    suspend fun getByBookingId(bookingId: String): List<Task> =
        client.get("${AppConfig.BASE_URL}/tasks/booking/$bookingId") {
            header("Authorization", "Bearer ${SessionManager.token}")
        }.body<List<TaskDto>>().map { it.toDomain() }

    suspend fun getMyByBookingId(bookingId: String): List<Task> =
        client.get("${AppConfig.BASE_URL}/tasks/my/booking/$bookingId") {
            header("Authorization", "Bearer ${SessionManager.token}")
        }.body<List<TaskDto>>().map { it.toDomain() }

    suspend fun getMyPending(): List<Task> =
        client.get("${AppConfig.BASE_URL}/tasks/my/pending") {
            header("Authorization", "Bearer ${SessionManager.token}")
        }.body<List<TaskDto>>().map { it.toDomain() }

    /**
     * Unlike the my variants, the user is named in the path, so the caller chooses whose tasks to
     * load.
     */
    suspend fun getByAssignedUser(userId: String): List<Task> =
        client.get("${AppConfig.BASE_URL}/tasks/assigned/$userId") {
            header("Authorization", "Bearer ${SessionManager.token}")
        }.body<List<TaskDto>>().map { it.toDomain() }

    suspend fun create(request: CreateTaskRequest): Task =
        client.post("${AppConfig.BASE_URL}/tasks") {
            header("Authorization", "Bearer ${SessionManager.token}")
            // A refused task throws with the server's message instead of failing to decode.
            expectSuccess = true
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body<TaskDto>().toDomain()

    /**
     * Returns the updated task from the response; passing false clears the done flag again.
     */
    suspend fun markDone(id: String, done: Boolean): Task =
        client.put("${AppConfig.BASE_URL}/tasks/$id/done") {
            header("Authorization", "Bearer ${SessionManager.token}")
            expectSuccess = true
            contentType(ContentType.Application.Json)
            // Only isDone is passed to UpdateTaskRequest; this endpoint is used solely to toggle
            // completion.
            setBody(UpdateTaskRequest(isDone = done))
        }.body<TaskDto>().toDomain()

    /**
     * The response body is never read; a refusal (an unknown task) throws.
     */
    suspend fun delete(id: String) {
        client.delete("${AppConfig.BASE_URL}/tasks/$id") {
            header("Authorization", "Bearer ${SessionManager.token}")
            expectSuccess = true
        }
    }
}
