package com.evradex.wc.presentation.screens.editor

import com.evradex.wc.shared.model.DeliverableStatus
import com.evradex.wc.shared.model.UpdateDeliverableRequest
import com.evradex.wc.shared.util.AppResult
import com.evradex.wc.shared.util.ErrorMessages

import kotlinx.coroutines.flow.update

/** Toggles one booking item and reports update failures through events. */
internal suspend fun EditorViewModel.toggleItemUpdate(item: EditItem, bookingId: String, done: Boolean) {
    // Neither branch returns early, so busyKey is cleared after a success or a failure
    // result alike.
    when (item) {
        is EditItem.JobItem -> {
            // On failure no local state is replaced; only a snackbar event is sent.
            when (val result = toggleBookingJobUseCase(bookingId, item.job.id, done)) {
                is AppResult.Success -> replaceJob(bookingId, result.data)
                is AppResult.Failure -> _uiEvent.send(EditorUiEvent.ShowSnackbar(ErrorMessages.forGeneric(result.exception.message)))
                AppResult.Loading -> Unit
            }
        }
        is EditItem.DeliverableItem -> {
            // Unchecking a deliverable always sets IN_PROGRESS rather than restoring its earlier
            // status; only done=true maps to COMPLETED.
            when (val result = bookingRepository.updateDeliverable(
                bookingId,
                item.deliverable.id,
                UpdateDeliverableRequest(
                    status = if (done) DeliverableStatus.COMPLETED else DeliverableStatus.IN_PROGRESS
                )
            )) {
                is AppResult.Success -> replaceDeliverable(bookingId, result.data)
                is AppResult.Failure -> _uiEvent.send(EditorUiEvent.ShowSnackbar(ErrorMessages.forGeneric(result.exception.message)))
                AppResult.Loading -> Unit
            }
        }
    }
    // Clear the marker of the item being toggled
    _state.update { it.copy(busyKey = null) }
}
