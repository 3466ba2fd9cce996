/*
 * Returns the result of BookingRepository.getAll unchanged, without doing any filtering or sorting
 * of its own.
 */
package com.evradex.wc.domain.usecase.bookings

import com.evradex.wc.domain.repository.BookingRepository
import com.evradex.wc.shared.model.Booking
import com.evradex.wc.shared.util.AppResult

class GetAllBookingsUseCase(private val repository: BookingRepository) {
    suspend operator fun invoke(): AppResult<List<Booking>> = repository.getAll()
}
