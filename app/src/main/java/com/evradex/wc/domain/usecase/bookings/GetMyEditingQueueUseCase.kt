/*
 * Calls BookingRepository.getMyEditingFromCrew with no arguments, so the repository decides whose
 * editing queue comes back.
 */
package com.evradex.wc.domain.usecase.bookings

import com.evradex.wc.domain.repository.BookingRepository
import com.evradex.wc.shared.model.Booking
import com.evradex.wc.shared.util.AppResult

class GetMyEditingQueueUseCase(private val repository: BookingRepository) {
    suspend operator fun invoke(): AppResult<List<Booking>> = repository.getMyEditingFromCrew()
}
