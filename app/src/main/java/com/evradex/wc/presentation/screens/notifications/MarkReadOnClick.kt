package com.evradex.wc.presentation.screens.notifications

import com.evradex.wc.shared.model.Notification

/**
 * Click handler for a notification item: marks it read if it is still
 * unread. Kept `internal` so consumers can't depend on these specific
 * adapter shapes.
 */
internal class MarkReadOnClick(
    private val notification: Notification,
    private val onAction: (NotificationAction) -> Unit,
) : () -> Unit {
    override fun invoke() {
        // Skips the dispatch for an already-read item, so clicking it again sends no MarkRead
        // action.
        if (!notification.isRead) onAction(NotificationAction.MarkRead(notification.id))
    }
}
