/*
 * Wraps the server's notification endpoints for the signed-in user. Each suspend method builds a
 * URL from AppConfig.BASE_URL, adds a bearer token read from SessionManager, sends one GET, PUT or
 * DELETE through the injected HttpClient, and deserializes the body. The list call returns
 * NotificationDto objects. The other calls read a single key from a small JSON map and fall back
 * to 0 or false when that key is absent.
 */
package com.evradex.wc.data.remote

import com.evradex.wc.config.AppConfig
import com.evradex.wc.data.session.SessionManager
import com.evradex.wc.shared.dto.NotificationDto
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.put

class NotificationService(private val client: HttpClient) {

    /**
     * Get all notifications
     */
    suspend fun getMyNotifications(): List<NotificationDto> {
        return client.get("${AppConfig.BASE_URL}/notifications") {
            // The token is read on every request, so a new value in SessionManager applies to the
            // next call without rebuilding this service.
            header("Authorization", "Bearer ${SessionManager.token}")
        }.body()
    }

    /**
     * Get unread count
     */
    suspend fun getUnreadCount(): Int {
        val response: Map<String, Int> = client.get(
            "${AppConfig.BASE_URL}/notifications/unread/count"
        ) {
            header("Authorization", "Bearer ${SessionManager.token}")
        }.body()
        // A body without "count", such as {"total": 5}, yields 0 here rather than failing.
        return response["count"] ?: 0
    }

    /**
     * Mark as read
     */
    suspend fun markAsRead(id: String): Boolean {
        val response: Map<String, Boolean> = client.put(
            "${AppConfig.BASE_URL}/notifications/$id/read"
        ) {
            header("Authorization", "Bearer ${SessionManager.token}")
        }.body()
        // A reply that lacks "success" is reported as not marked.
        return response["success"] ?: false
    }

    /**
     * Mark all as read
     */
    suspend fun markAllAsRead(): Int {
        val response: Map<String, Int> = client.put(
            "${AppConfig.BASE_URL}/notifications/read/all"
        ) {
            header("Authorization", "Bearer ${SessionManager.token}")
        }.body()
        // "marked" holds how many notifications the server changed.
        return response["marked"] ?: 0
    }

    /**
     * Delete one notification
     */
    suspend fun deleteNotification(id: String): Boolean {
        val response: Map<String, Boolean> = client.delete(
            "${AppConfig.BASE_URL}/notifications/$id"
        ) {
            header("Authorization", "Bearer ${SessionManager.token}")
        }.body()
        // A reply that lacks "deleted" is reported as not deleted.
        return response["deleted"] ?: false
    }

    /**
     * Delete all notifications
     */
    suspend fun deleteAllNotifications(): Int {
        val response: Map<String, Int> = client.delete(
            "${AppConfig.BASE_URL}/notifications/all"
        ) {
            header("Authorization", "Bearer ${SessionManager.token}")
        }.body()
        // Same key as the single delete, but read as a count of removed notifications instead of a
        // Boolean.
        return response["deleted"] ?: 0
    }
}
