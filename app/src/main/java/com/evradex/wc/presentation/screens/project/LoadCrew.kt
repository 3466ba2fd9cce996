/*
 * Fetches the crew for the current bookingId and returns the repository result without changing
 * it.
 */
package com.evradex.wc.presentation.screens.project

import com.evradex.wc.shared.model.BookingCrew
import com.evradex.wc.shared.util.AppResult

internal suspend fun ProjectViewModel.loadCrew(): AppResult<List<BookingCrew>> =
        bookingRepository.getCrew(bookingId)
