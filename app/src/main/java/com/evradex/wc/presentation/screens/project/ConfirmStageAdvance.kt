/*
 * Moves the booking to a target stage through the matching repository call, then updates the
 * shared view model state and emits a snackbar event. BOOKED has no repository action, so it only
 * clears the pending-advance and saving flags. On success, the journey is completed up to the
 * preceding stage, the returned booking replaces the stored one, and an app-wide refresh fires
 * before the snackbar.
 */
package com.evradex.wc.presentation.screens.project

import com.evradex.wc.shared.model.BookingStatus
import com.evradex.wc.shared.util.AppResult
import com.evradex.wc.util.RefreshManager
import kotlinx.coroutines.flow.update

internal suspend fun ProjectViewModel.runConfirmStageAdvance(target: BookingStatus) {
        val result = when (target) {
            BookingStatus.SHOOT_DONE -> bookingRepository.markShootDone(bookingId)
            BookingStatus.EDITING -> bookingRepository.startEditing(bookingId)
            BookingStatus.DELIVERED -> bookingRepository.leaderMarkDelivered(bookingId)
            BookingStatus.CLOSED -> bookingRepository.closeBooking(bookingId)
            BookingStatus.BOOKED -> null
        }
        val msg = when (target) {
            BookingStatus.SHOOT_DONE -> "Shoot marked done — editors notified"
            BookingStatus.EDITING -> "Editing started"
            BookingStatus.DELIVERED -> "Project marked delivered"
            BookingStatus.CLOSED -> "Project closed"
            BookingStatus.BOOKED -> ""
        }
        when (result) {
            // Nothing to advance: just clear the pending stage state.
            null -> _state.update { it.copy(pendingStageAdvance = null, isStageSaving = false) }
            is AppResult.Success -> {
                val b = result.data
                // Complete the journey through the stage just before the target.
                val targetIdx = BookingStatus.entries.indexOf(target)
                completeJourneyThroughStage(targetIdx - 1)
                _state.update { it.copy(booking = b, pendingStageAdvance = null, isStageSaving = false) }
                RefreshManager.triggerRefresh()
                _uiEvent.send(ProjectUiEvent.ShowSnackbar(msg))
            }
            is AppResult.Failure -> {
                // Clearing both flags drops the pending advance and ends the saving indicator.
                _state.update { it.copy(pendingStageAdvance = null, isStageSaving = false) }
                _uiEvent.send(ProjectUiEvent.ShowSnackbar("Could not advance the project stage"))
            }
            // Loading changes nothing, so both flags keep their current values.
            AppResult.Loading -> Unit
        }
    }
