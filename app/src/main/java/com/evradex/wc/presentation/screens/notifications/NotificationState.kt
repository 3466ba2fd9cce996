/*
 * Immutable snapshot of the notification panel; the defaults describe an empty, hidden, idle panel
 * with no error.
 */
package com.evradex.wc.presentation.screens.notifications

import com.evradex.wc.shared.model.Notification

data class NotificationState(
    val notifications: List<Notification> = emptyList(),
    val unreadCount: Int = 0,
    val isLoading: Boolean = false,
    val isRefreshing: Boolean = false,
    val isVisible: Boolean = false,
    val error: String? = null,
)
