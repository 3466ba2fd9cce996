package com.evradex.wc.presentation.screens.bookings

import com.evradex.wc.shared.model.Booking
import com.evradex.wc.shared.model.BookingStatus
import com.evradex.wc.shared.model.Lead
import com.evradex.wc.shared.model.Task
import com.evradex.wc.shared.model.User
import com.evradex.wc.util.applySearch
import kotlinx.datetime.LocalDate

enum class BookingViewMode { LIST, CALENDAR }

/**
 * The bookings list and calendar. [month] is the first day of the month the calendar shows; the
 * filters apply to both views. [selectedBooking] is the one whose detail dialog is open, with its
 * [tasks].
 */
data class BookingsUiState(
    val bookings: List<Booking> = emptyList(),
    val leads: List<Lead> = emptyList(),
    val team: List<User> = emptyList(),
    val isLoading: Boolean = false,
    val isRefreshing: Boolean = false,
    val error: String? = null,
    val viewMode: BookingViewMode = BookingViewMode.LIST,
    val query: String = "",
    val statusFilter: BookingStatus? = null,
    val eventTypeFilter: String? = null,
    val month: LocalDate = firstOfMonth(today()),
    val selectedBooking: Booking? = null,
    val isEditingBooking: Boolean = false,
    val isSavingBooking: Boolean = false,
    val tasks: List<Task> = emptyList(),
    val isLoadingTasks: Boolean = false,
) {
    /** The event types of the loaded bookings, for the type filter. */
    val eventTypes: List<String> get() = bookings.map { it.eventType }.distinct().sorted()

    val filteredBookings: List<Booking>
        get() = bookings
            .filter { statusFilter == null || it.status == statusFilter }
            .filter { eventTypeFilter == null || it.eventType == eventTypeFilter }
            .applySearch(query, { resolveBookingClientName(it, leads) }, { it.location }, { it.eventType })
}
