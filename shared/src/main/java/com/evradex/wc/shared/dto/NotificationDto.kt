package com.evradex.wc.shared.dto

import com.evradex.wc.shared.model.Notification
import kotlinx.serialization.Serializable

/**
 * Wire form of Notification; only id and title are required when decoding.
 */
@Serializable
data class NotificationDto(
    val id: String,
    val title: String,
    val message: String = "",
    val isRead: Boolean = false,
    val createdAt: String = "",
)

fun NotificationDto.toDomain(): Notification = Notification(
    id = id,
    title = title,
    message = message,
    isRead = isRead,
    createdAt = createdAt,
)
