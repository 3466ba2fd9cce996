package com.evradex.wc.presentation.screens.bookings

import com.evradex.wc.shared.model.Booking
import com.evradex.wc.shared.model.BookingOverviewStats
import com.evradex.wc.shared.model.Task

/** The bookings overview: the KPIs, the three newest bookings and my open booking tasks. */
data class BookingsOverviewState(
    val stats: BookingOverviewStats? = null,
    val recentBookings: List<Booking> = emptyList(),
    val staffTasks: List<Task> = emptyList(),
    val isLoading: Boolean = false,
)
