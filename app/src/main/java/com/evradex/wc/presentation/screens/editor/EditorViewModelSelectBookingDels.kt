package com.evradex.wc.presentation.screens.editor

import com.evradex.wc.shared.model.Booking
import com.evradex.wc.shared.model.BookingDeliverable
import com.evradex.wc.shared.util.AppResult

/** Loads booking deliverables through the booking repository. */
internal suspend fun EditorViewModel.selectBookingDels(booking: Booking): AppResult<List<BookingDeliverable>> =
    bookingRepository.getDeliverables(booking.id)
