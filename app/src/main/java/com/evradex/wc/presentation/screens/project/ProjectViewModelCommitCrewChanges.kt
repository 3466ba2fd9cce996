/*
 * Applies a crew dialog's edits to the booking through bookingRepository: removals first, then
 * additions, then leader-flag changes, each call made on its own. Afterwards the crew is read back
 * from the server into state. The saving flag and the dialog are then cleared, and a single
 * snackbar reports any change that failed.
 */
package com.evradex.wc.presentation.screens.project

import com.evradex.wc.shared.model.CreateBookingCrewRequest
import com.evradex.wc.shared.util.AppResult
import kotlinx.coroutines.flow.update

internal suspend fun ProjectViewModel.commitCrewChanges(
    toRemove: Set<String>,
    toAdd: List<LocalDialogCrew>,
    leaderChanges: List<LocalDialogCrew>,
) {
    // A failure partway through does not stop the remaining changes. Failures are
    // shown to the user and the crew list is re-fetched from the server so it
    // reflects whatever actually persisted.
    var anyFailure = false
    toRemove.forEach { id ->
        when (bookingRepository.removeCrew(bookingId, id)) {
            is AppResult.Failure -> anyFailure = true
            is AppResult.Success -> Unit
            AppResult.Loading -> Unit
        }
    }
    toAdd.forEach { member ->
        val req = CreateBookingCrewRequest(
            dayDate = member.dayDate,
            role = member.role,
            personName = member.name,
            userId = member.userId,
            isLeader = member.isLeader,
        )
        when (bookingRepository.addCrew(bookingId, req)) {
            is AppResult.Failure -> anyFailure = true
            is AppResult.Success -> Unit
            AppResult.Loading -> Unit
        }
    }
    // savedId is force-unwrapped, so every leader change must refer to a crew row already saved on
    // the server. A null throws here, which also skips the reload and the state reset below.
    leaderChanges.forEach { member ->
        when (bookingRepository.setCrewLeader(bookingId, member.savedId!!, member.isLeader)) {
            is AppResult.Failure -> anyFailure = true
            is AppResult.Success -> Unit
            AppResult.Loading -> Unit
        }
    }
    // Reload the crew from the server.
    when (val r = bookingRepository.getCrew(bookingId)) {
        is AppResult.Success -> _state.update { it.copy(crew = r.data) }
        is AppResult.Failure -> _uiEvent.send(ProjectUiEvent.ShowSnackbar("Failed to reload crew"))
        AppResult.Loading -> Unit
    }
    // This reset runs whether or not the reload succeeded, so the dialog closes even when the crew
    // shown may be stale.
    _state.update { it.copy(isCrewSaving = false, showCrewDialog = false) }
    if (anyFailure) _uiEvent.send(ProjectUiEvent.ShowSnackbar("Some changes could not be saved"))
}
