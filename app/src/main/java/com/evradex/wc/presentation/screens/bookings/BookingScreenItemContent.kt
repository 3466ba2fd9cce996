/*
 * Renders each Booking in a lazy list as a BookingCard and looks up the client name among the
 * leads in the current UI state. A project click passes the booking id to onProject. An edit click
 * sends a SelectBooking action with the whole booking to the view model.
 */
package com.evradex.wc.presentation.screens.bookings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue

import com.evradex.wc.shared.model.Booking

internal class BookingScreenItemContent(
    override val items: List<Booking>,
    private val onProject: (String) -> Unit,
    private val viewModel: BookingViewModel,
    private val uiState: State<BookingsUiState>,
) : LazyItemScopeContent<Booking> {
    override val key = null
    override val contentType: Nothing? = null

    @Composable
    override fun LazyItemScope.ItemContent(value: Booking, index: Int) {
        // Reading the State during composition makes this item recompose whenever uiState changes,
        // so the client name follows the latest leads.
        val currentUiState by uiState
        BookingCard(
            clientName = resolveBookingClientName(
                booking = value,
                leads = currentUiState.leads,
            ),
            booking = value,
            onProject = { onProject(value.id) },
            onEdit = {
                viewModel.onAction(
                    BookingAction.SelectBooking(value),
                )
            },
        )
    }
}
