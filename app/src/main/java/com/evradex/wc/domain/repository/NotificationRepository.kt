/*
 * Declares the notification calls that NotificationRepositoryImpl forwards; single-item calls take
 * the notification id and return a Boolean, while the bulk calls take nothing and return an Int.
 */
package com.evradex.wc.domain.repository

import com.evradex.wc.shared.model.Notification
import com.evradex.wc.shared.util.AppResult

interface NotificationRepository {
    suspend fun getMyNotifications(): AppResult<List<Notification>>
    suspend fun getUnreadCount(): AppResult<Int>
    suspend fun markAsRead(id: String): AppResult<Boolean>
    suspend fun markAllAsRead(): AppResult<Int>
    suspend fun deleteNotification(id: String): AppResult<Boolean>
    suspend fun deleteAllNotifications(): AppResult<Int>
}
