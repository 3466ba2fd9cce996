/*
 * Shows each collected BookingUiEvent as a snackbar, with either the event's own message or a
 * fixed creation notice.
 */
package com.evradex.wc.presentation.screens.bookings

import androidx.compose.material3.SnackbarHostState

import kotlinx.coroutines.flow.FlowCollector

internal class BookingUiEventCollector(
    private val snackbarState: SnackbarHostState,
) : FlowCollector<BookingUiEvent> {
    override suspend fun emit(value: BookingUiEvent) {
        // showSnackbar suspends until the snackbar is dismissed, so emit returns only after then.
        when (value) {
            is BookingUiEvent.ShowSnackbar -> snackbarState.showSnackbar(value.message)
            BookingUiEvent.BookingCreated -> snackbarState.showSnackbar("Booking created!")
        }
    }
}
