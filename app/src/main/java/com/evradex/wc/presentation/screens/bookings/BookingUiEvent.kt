/*
 * One-shot messages the booking view model sends to its screen.
 */
package com.evradex.wc.presentation.screens.bookings

sealed interface BookingUiEvent {
    data class ShowSnackbar(val message: String) : BookingUiEvent
    data object BookingCreated : BookingUiEvent
}
