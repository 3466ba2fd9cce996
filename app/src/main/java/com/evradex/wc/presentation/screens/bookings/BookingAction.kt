package com.evradex.wc.presentation.screens.bookings

import com.evradex.wc.shared.model.Booking
import com.evradex.wc.shared.model.BookingStatus

sealed interface BookingAction {
    data object Refresh : BookingAction
    data class SetViewMode(val mode: BookingViewMode) : BookingAction
    data class SetQuery(val query: String) : BookingAction
    /** null shows every stage ("All"). */
    data class SetStatusFilter(val status: BookingStatus?) : BookingAction
    data class SetEventTypeFilter(val eventType: String?) : BookingAction
    data object PreviousMonth : BookingAction
    data object NextMonth : BookingAction
    data object ThisMonth : BookingAction

    /** Opens the booking's detail dialog and loads its tasks. */
    data class SelectBooking(val booking: Booking) : BookingAction
    data object CloseBooking : BookingAction
    data class SetEditingBooking(val editing: Boolean) : BookingAction

    /** Dates are `yyyy-MM-dd`; a blank end date makes a one-day event. */
    data class SaveBooking(
        val eventDate: String,
        val eventEndDate: String,
        val eventType: String,
        val location: String,
        val notes: String,
    ) : BookingAction

    /** A task of the open booking; a null assignee gives it to me. */
    data class AddTask(val title: String, val dueDate: String?, val assignedTo: String?) : BookingAction
    data class ToggleTask(val taskId: String, val done: Boolean) : BookingAction
    data class DeleteTask(val taskId: String) : BookingAction
}
