/*
 * Gets one booking's deliverables, keyed by its id; a failure or loading result yields an empty
 * list instead.
 */
package com.evradex.wc.presentation.screens.editor

import com.evradex.wc.shared.model.Booking
import com.evradex.wc.shared.model.BookingDeliverable
import com.evradex.wc.shared.util.AppResult

private suspend fun EditorViewModel.deliverablesByBooking(b: Booking): Pair<String, List<BookingDeliverable>> {
    return b.id to (bookingRepository.getDeliverables(b.id) as? AppResult.Success)?.data.orEmpty()
}
