/*
 * Fetches deliverables for this view model's bookingId, returning the repository result as it is,
 * without transformation.
 */
package com.evradex.wc.presentation.screens.project

import com.evradex.wc.shared.model.BookingDeliverable
import com.evradex.wc.shared.util.AppResult

internal suspend fun ProjectViewModel.loadDeliverables(): AppResult<List<BookingDeliverable>> =
        bookingRepository.getDeliverables(bookingId)
