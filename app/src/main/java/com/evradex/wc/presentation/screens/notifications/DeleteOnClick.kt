/*
 * Wraps a notification as a no-argument click handler that dispatches Delete with its id.
 */
package com.evradex.wc.presentation.screens.notifications

import com.evradex.wc.shared.model.Notification

internal class DeleteOnClick(
    private val onAction: (NotificationAction) -> Unit,
    private val notification: Notification,
) : () -> Unit {
    override fun invoke() = onAction(NotificationAction.Delete(notification.id))
}
