package com.evradex.wc.presentation.screens.editor

import com.evradex.wc.shared.model.Booking
import com.evradex.wc.shared.util.AppResult
import com.evradex.wc.shared.util.ErrorMessages
import kotlinx.coroutines.flow.update

private suspend fun EditorViewModel.advanceStage(call: suspend (String) -> AppResult<Booking>, bookingId: String, successMsg: String) {
    val result = call(bookingId)
    if (result is AppResult.Success) {
        val updated = result.data
        // One update swaps the returned booking into both the queue and the selection, so they
        // never disagree, and clears isAdvancingStage in the same step.
        _state.update { s ->
            s.copy(queue = s.queue.map { if (it.id == bookingId) updated else it },
                   selectedBooking = if (s.selectedBooking?.id == bookingId) updated else s.selectedBooking,
                   isAdvancingStage = false)
        }
        _uiEvent.send(EditorUiEvent.ShowSnackbar(successMsg))
    }
    // isAdvancingStage is cleared here too, so a failed call does not leave the advancing flag stuck
    // on.
    if (result is AppResult.Failure) {
        _state.update { it.copy(isAdvancingStage = false) }
        _uiEvent.send(EditorUiEvent.ShowSnackbar(ErrorMessages.forGeneric(result.exception.message)))
    }
}
