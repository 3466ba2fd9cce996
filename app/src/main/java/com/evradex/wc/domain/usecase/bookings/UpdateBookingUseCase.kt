/*
 * Forwards a booking id and an UpdateBookingRequest to BookingRepository.update unchanged, with no
 * validation, and returns the repository's AppResult holding the resulting Booking.
 */
package com.evradex.wc.domain.usecase.bookings

import com.evradex.wc.domain.repository.BookingRepository
import com.evradex.wc.shared.model.Booking
import com.evradex.wc.shared.model.UpdateBookingRequest
import com.evradex.wc.shared.util.AppResult

class UpdateBookingUseCase(private val repository: BookingRepository) {
    suspend operator fun invoke(id: String, request: UpdateBookingRequest): AppResult<Booking> =
        repository.update(id, request)
}
