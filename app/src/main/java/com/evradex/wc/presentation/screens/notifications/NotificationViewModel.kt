package com.evradex.wc.presentation.screens.notifications

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evradex.wc.domain.repository.NotificationRepository
import com.evradex.wc.shared.util.AppResult
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class NotificationViewModel(private val repository: NotificationRepository) : ViewModel() {

    private val _state = MutableStateFlow(NotificationState())
    val state: StateFlow<NotificationState> = _state.asStateFlow()

    // Tracks the last known unread count so the poller can detect a *rise*.
    // Starts at -1 (uninitialised) so the first poll never triggers a re-fetch.
    private var previousUnreadCount = -1

    init {
        load()
        startAutoRefresh()
    }

    fun onAction(action: NotificationAction) {
        when (action) {
            NotificationAction.Load  -> load()
            NotificationAction.Show  -> _state.update { it.copy(isVisible = true) }
            NotificationAction.Hide  -> _state.update { it.copy(isVisible = false) }
            is NotificationAction.MarkRead  -> markRead(action.id)
            NotificationAction.MarkAllRead  -> markAllRead()
            is NotificationAction.Delete    -> deleteOne(action.id)
            NotificationAction.DeleteAll    -> deleteAll()
        }
    }

    // ── Poll badge count every 60 s ───────────────────────────────────────────

    private fun startAutoRefresh() {
        viewModelScope.launch {
            while (true) {
                delay(60.seconds)
                pollUnreadCount()
            }
        }
    }

    // Lightweight — only fetches the unread count to update the badge.
    // Only triggers a full notification fetch when the count *increases*
    // (i.e. a new notification arrived since the last poll).
    private fun pollUnreadCount() {
        viewModelScope.launch {
            val result = repository.getUnreadCount()
            if (result is AppResult.Success) {
                val newCount = result.data
                val last     = previousUnreadCount
                previousUnreadCount = newCount
                _state.update { it.copy(unreadCount = newCount) }

                // Only re-fetch the full list when count rose from a known baseline
                if (last in 0 until newCount) {
                    load(silent = true)
                }
            }
        }
    }

    // ── Full list load ────────────────────────────────────────────────────────

    private fun load(silent: Boolean = false) {
        viewModelScope.launch {
            if (!silent) _state.update { it.copy(isLoading = true, error = null) }

            val result = repository.getMyNotifications()
            if (result is AppResult.Success) {
                _state.update { it.copy(notifications = result.data) }
            }
            if (result is AppResult.Failure && !silent) {
                _state.update { it.copy(error = "Failed to load notifications.") }
            }

            // Always sync unread count from server after a full load.
            val countResult = repository.getUnreadCount()
            if (countResult is AppResult.Success) {
                val count = countResult.data
                previousUnreadCount = count
                _state.update { it.copy(unreadCount = count) }
            }

            _state.update { it.copy(isLoading = false, isRefreshing = false) }
        }
    }

    // ── Mark single as read — optimistic ─────────────────────────────────────

    private fun markRead(id: String) {
        val prev = _state.value

        // Patch UI immediately
        _state.update { s ->
            s.copy(
                notifications = s.notifications.map { n ->
                    if (n.id == id) n.copy(isRead = true) else n
                },
                unreadCount = (s.unreadCount - 1).coerceAtLeast(0)
            )
        }
        // Keep previousUnreadCount in sync so poller doesn't false-trigger
        previousUnreadCount = _state.value.unreadCount

        viewModelScope.launch {
            val result = repository.markAsRead(id)
            if (result is AppResult.Failure) {
                // Roll back
                _state.update { it.copy(
                    notifications = prev.notifications,
                    unreadCount   = prev.unreadCount
                )}
                previousUnreadCount = prev.unreadCount
            }
        }
    }

    // ── Mark all as read — optimistic ────────────────────────────────────────

    private fun markAllRead() {
        val prev = _state.value

        _state.update { s ->
            s.copy(
                notifications = s.notifications.map { it.copy(isRead = true) },
                unreadCount   = 0
            )
        }
        previousUnreadCount = 0

        viewModelScope.launch {
            val result = repository.markAllAsRead()
            if (result is AppResult.Failure) {
                _state.update { it.copy(
                    notifications = prev.notifications,
                    unreadCount   = prev.unreadCount
                )}
                previousUnreadCount = prev.unreadCount
            }
        }
    }

    // ── Delete single — optimistic ────────────────────────────────────────────

    private fun deleteOne(id: String) {
        val prev    = _state.value
        val removed = prev.notifications.find { it.id == id }

        // Remove immediately
        _state.update { s ->
            val updated = s.notifications.filter { it.id != id }
            val dec     = if (removed?.isRead == false) (s.unreadCount - 1).coerceAtLeast(0)
                          else s.unreadCount
            s.copy(notifications = updated, unreadCount = dec)
        }
        previousUnreadCount = _state.value.unreadCount

        viewModelScope.launch {
            val result = repository.deleteNotification(id)
            if (result is AppResult.Failure) {
                // Roll back: re-insert the item and restore count
                _state.update { it.copy(
                    notifications = prev.notifications,
                    unreadCount   = prev.unreadCount
                )}
                previousUnreadCount = prev.unreadCount
            }
        }
    }

    // ── Delete all — optimistic ───────────────────────────────────────────────

    private fun deleteAll() {
        val prev = _state.value

        // Wipe instantly
        _state.update { it.copy(notifications = emptyList(), unreadCount = 0) }
        previousUnreadCount = 0

        viewModelScope.launch {
            val result = repository.deleteAllNotifications()
            if (result is AppResult.Failure) {
                _state.update { it.copy(
                    notifications = prev.notifications,
                    unreadCount   = prev.unreadCount
                )}
                previousUnreadCount = prev.unreadCount
            }
        }
    }
}
