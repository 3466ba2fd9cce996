package com.evradex.wc.presentation.screens.editor

import com.evradex.wc.shared.model.Booking

/**
 * Every intent the Editor screen can send. Item actions carry bookingId separately because the
 * EditItem interface exposes no booking id.
 */
sealed interface EditorAction {
    data object Load : EditorAction
    data object Refresh : EditorAction
    data class SelectTab(val tab: EditTab) : EditorAction
    /** Open the board for a client (by booking). */
    data class SelectBooking(val booking: Booking) : EditorAction
    /** Return from the board to the client list. */
    data object BackToList : EditorAction

    /** Toggle Done on a task (Job or Deliverable) of the given booking. */
    data class ToggleItemDone(val bookingId: String, val item: EditItem, val done: Boolean) : EditorAction

    /** Assign (or unassign with null) a task to an editor. */
    data class AssignItem(
        val bookingId: String,
        val item: EditItem,
        val userId: String?,
        val userName: String?,
    ) : EditorAction

    /** Start editing work on the given booking from the Editor board. */
    data class StartEditing(val bookingId: String) : EditorAction

    /** Mark the given booking delivered. */
    data class MarkDelivered(val bookingId: String) : EditorAction
}
