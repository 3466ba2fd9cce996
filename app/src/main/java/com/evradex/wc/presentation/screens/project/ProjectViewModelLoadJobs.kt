/*
 * Loads this booking's jobs by invoking getBookingJobsUseCase with the view model's bookingId.
 */
package com.evradex.wc.presentation.screens.project

import com.evradex.wc.shared.model.BookingJob
import com.evradex.wc.shared.util.AppResult

internal suspend fun ProjectViewModel.loadJobs(): AppResult<List<BookingJob>> =
    getBookingJobsUseCase(bookingId)
