package com.evradex.wc.presentation.screens.editor

import com.evradex.wc.shared.model.Booking
import com.evradex.wc.shared.model.BookingJob
import com.evradex.wc.shared.util.AppResult

/** Loads booking jobs through the use case. */
internal suspend fun EditorViewModel.selectBookingJobs(booking: Booking): AppResult<List<BookingJob>> =
    getBookingJobsUseCase(booking.id)
