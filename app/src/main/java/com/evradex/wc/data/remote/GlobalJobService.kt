package com.evradex.wc.data.remote

import com.evradex.wc.config.AppConfig
import com.evradex.wc.data.session.SessionManager
import com.evradex.wc.shared.dto.GlobalJobDto
import com.evradex.wc.shared.dto.toDomain
import com.evradex.wc.shared.model.CreateGlobalJobRequest
import com.evradex.wc.shared.model.ExcludeGlobalJobRequest
import com.evradex.wc.shared.model.GlobalJob
import com.evradex.wc.shared.model.ReorderGlobalJobsRequest
import com.evradex.wc.shared.model.UpdateGlobalJobRequest
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

/**
 * The client must be able to serialize and deserialize JSON, because setBody takes request objects
 * and body() decodes DTO types.
 */
class GlobalJobService(private val client: HttpClient) {
    suspend fun getAll(): List<GlobalJob> =
        client.get("${AppConfig.BASE_URL}/global-jobs") {
            header("Authorization", "Bearer ${SessionManager.token}")
        }.body<List<GlobalJobDto>>().map { it.toDomain() }

    suspend fun create(request: CreateGlobalJobRequest): GlobalJob =
        client.post("${AppConfig.BASE_URL}/global-jobs") {
            header("Authorization", "Bearer ${SessionManager.token}")
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body<GlobalJobDto>().toDomain()

    suspend fun update(id: String, request: UpdateGlobalJobRequest): GlobalJob =
        client.put("${AppConfig.BASE_URL}/global-jobs/$id") {
            header("Authorization", "Bearer ${SessionManager.token}")
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body<GlobalJobDto>().toDomain()

    /**
     * The response is not read, so the call returns Unit whatever body the server sends.
     */
    suspend fun delete(id: String) {
        client.delete("${AppConfig.BASE_URL}/global-jobs/$id") {
            header("Authorization", "Bearer ${SessionManager.token}")
        }
    }

    suspend fun getExclusions(bookingId: String): List<String> =
        client.get("${AppConfig.BASE_URL}/bookings/$bookingId/job-exclusions") {
            header("Authorization", "Bearer ${SessionManager.token}")
        }.body()

    /**
     * Records an exclusion by POSTing the global job ID in the request body.
     */
    suspend fun excludeFromProject(bookingId: String, globalJobId: String) {
        client.post("${AppConfig.BASE_URL}/bookings/$bookingId/job-exclusions") {
            header("Authorization", "Bearer ${SessionManager.token}")
            contentType(ContentType.Application.Json)
            setBody(ExcludeGlobalJobRequest(globalJobId))
        }
    }

    /**
     * Undoes excludeFromProject by deleting the exclusion, with the same global job ID carried in
     * the URL path.
     */
    suspend fun includeInProject(bookingId: String, globalJobId: String) {
        client.delete("${AppConfig.BASE_URL}/bookings/$bookingId/job-exclusions/$globalJobId") {
            header("Authorization", "Bearer ${SessionManager.token}")
        }
    }

    suspend fun reorder(request: ReorderGlobalJobsRequest) {
        client.put("${AppConfig.BASE_URL}/global-jobs/reorder") {
            header("Authorization", "Bearer ${SessionManager.token}")
            contentType(ContentType.Application.Json)
            setBody(request)
        }
    }
}
