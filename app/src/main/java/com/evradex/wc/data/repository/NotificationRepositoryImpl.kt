/*
 * Forwards the six notification calls to NotificationService through one private wrap helper, so
 * the overrides differ only in the service method they name. Counts and Boolean results pass
 * through as the service returns them; only the notification list is converted, item by item.
 */
package com.evradex.wc.data.repository

import com.evradex.wc.data.remote.NotificationService
import com.evradex.wc.domain.repository.NotificationRepository
import com.evradex.wc.shared.dto.toDomain
import com.evradex.wc.shared.model.Notification
import com.evradex.wc.shared.util.AppResult

/**
 * Maps NotificationService's DTOs to Notification; every Exception comes back as Failure.
 */
class NotificationRepositoryImpl(private val service: NotificationService) : NotificationRepository {

    override suspend fun getMyNotifications(): AppResult<List<Notification>> =
        wrap { service.getMyNotifications().map { it.toDomain() } }
    override suspend fun getUnreadCount(): AppResult<Int> = wrap { service.getUnreadCount() }
    override suspend fun markAsRead(id: String): AppResult<Boolean> = wrap { service.markAsRead(id) }
    override suspend fun markAllAsRead(): AppResult<Int> = wrap { service.markAllAsRead() }
    override suspend fun deleteNotification(id: String): AppResult<Boolean> = wrap { service.deleteNotification(id) }
    override suspend fun deleteAllNotifications(): AppResult<Int> = wrap { service.deleteAllNotifications() }

    /**
     * block is a suspend lambda so the suspending service call runs inside this try; a value
     * computed before calling wrap would throw outside it and escape the catch.
     */
    private suspend fun <T> wrap(block: suspend () -> T): AppResult<T> =
        try { AppResult.Success(block()) } catch (e: Exception) { AppResult.Failure(e) }
}
