package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

/**
 * An in-app notification for the signed-in user.
 */
@Serializable
data class Notification(
    val id: String,
    val title: String,
    val message: String = "",
    val isRead: Boolean = false,
    val createdAt: String = "",
)
