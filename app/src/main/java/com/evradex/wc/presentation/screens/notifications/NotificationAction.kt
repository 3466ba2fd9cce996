/*
 * Defines the closed set of commands sent through the notification panel's action callback.
 */
package com.evradex.wc.presentation.screens.notifications

/**
 * Actions the notification panel can dispatch.
 */
sealed interface NotificationAction {
    data object Load : NotificationAction
    data object Show : NotificationAction
    data object Hide : NotificationAction
    /**
     * MarkRead and Delete target one notification by its id.
     */
    data class MarkRead(val id: String) : NotificationAction
    data object MarkAllRead : NotificationAction
    data class Delete(val id: String) : NotificationAction
    data object DeleteAll : NotificationAction
}
