/*
 * Hands a CreateBookingRequest to BookingRepository.create unchanged and returns its
 * AppResult<Booking>, adding no validation of its own.
 */
package com.evradex.wc.domain.usecase.bookings

import com.evradex.wc.domain.repository.BookingRepository
import com.evradex.wc.shared.model.Booking
import com.evradex.wc.shared.model.CreateBookingRequest
import com.evradex.wc.shared.util.AppResult

class CreateBookingUseCase(private val repository: BookingRepository) {
    suspend operator fun invoke(request: CreateBookingRequest): AppResult<Booking> =
        repository.create(request)
}
