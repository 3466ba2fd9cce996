package com.evradex.wc.presentation.screens.editor

import com.evradex.wc.shared.model.Booking
import com.evradex.wc.shared.model.BookingCrew
import com.evradex.wc.shared.util.AppResult

/** Loads booking crew through the booking repository. */
internal suspend fun EditorViewModel.selectBookingCrew(booking: Booking): AppResult<List<BookingCrew>> =
    bookingRepository.getCrew(booking.id)
