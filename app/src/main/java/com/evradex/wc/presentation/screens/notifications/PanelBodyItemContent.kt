package com.evradex.wc.presentation.screens.notifications

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.evradex.wc.shared.model.Notification

/**
 * Item content for the notification list: renders the notification at
 * the given index with remembered click and delete handlers.
 */
class PanelBodyItemContent(
    private val items: List<Notification>,
    private val onAction: (NotificationAction) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Throws if index is outside items.
        val notification = items[index]
        // Keyed on notification and onAction: a new item or callback replaces the handler,
        // otherwise the same instance is reused across recompositions.
        val onMarkRead = remember(notification, onAction) {
            MarkReadOnClick(notification, onAction)
        }
        val onDelete = remember(onAction, notification) {
            DeleteOnClick(onAction, notification)
        }
        NotificationItem(
            notification = notification,
            onClick = onMarkRead,
            onDelete = onDelete,
        )
    }
}
