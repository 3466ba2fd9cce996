/*
 * Returns the AppResult<BookingOverviewStats> from BookingRepository.getOverview as it is; any
 * aggregation of the stats happens in the repository.
 */
package com.evradex.wc.domain.usecase.bookings

import com.evradex.wc.domain.repository.BookingRepository
import com.evradex.wc.shared.model.BookingOverviewStats
import com.evradex.wc.shared.util.AppResult

class GetBookingOverviewUseCase(private val repository: BookingRepository) {
    suspend operator fun invoke(): AppResult<BookingOverviewStats> = repository.getOverview()
}
