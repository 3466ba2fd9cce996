/*
 * Calls BookingRepository.getMyShootsFromCrew with no user id, so the repository decides whose
 * shoots are returned.
 */
package com.evradex.wc.domain.usecase.bookings

import com.evradex.wc.domain.repository.BookingRepository
import com.evradex.wc.shared.model.Booking
import com.evradex.wc.shared.util.AppResult

class GetMyShootsUseCase(private val repository: BookingRepository) {
    suspend operator fun invoke(): AppResult<List<Booking>> = repository.getMyShootsFromCrew()
}
