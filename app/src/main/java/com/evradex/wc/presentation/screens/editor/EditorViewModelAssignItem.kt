/*
 * Assigns a job or deliverable of a booking to a user, picking the backend call by item type. A
 * success hands the returned object to replaceJob or replaceDeliverable. A failure shows a generic
 * error snackbar. Either way, busyKey is reset afterwards.
 */
package com.evradex.wc.presentation.screens.editor

import com.evradex.wc.shared.model.UpdateDeliverableRequest
import com.evradex.wc.shared.util.AppResult
import com.evradex.wc.shared.util.ErrorMessages
import kotlinx.coroutines.flow.update

internal suspend fun EditorViewModel.assignItem(
    item: EditItem,
    bookingId: String,
    userId: String?,
    userName: String?,
) {
    when (item) {
        is EditItem.JobItem -> {
            // userId is passed through as is, so it may be null here, unlike in the deliverable
            // branch.
            val result = assignBookingJobUseCase(bookingId, item.job.id, userId)
            if (result is AppResult.Success) replaceJob(bookingId, result.data)
            if (result is AppResult.Failure)
                _uiEvent.send(EditorUiEvent.ShowSnackbar(ErrorMessages.forGeneric(result.exception.message)))
        }
        is EditItem.DeliverableItem -> {
            // A null user name or id is sent as an empty string rather than null.
            val request = UpdateDeliverableRequest(
                assignedToName = userName ?: "",
                assignedToUserId = userId ?: "",
            )
            when (val result = bookingRepository.updateDeliverable(bookingId, item.deliverable.id, request)) {
                is AppResult.Success -> replaceDeliverable(bookingId, result.data)
                is AppResult.Failure -> _uiEvent.send(
                    EditorUiEvent.ShowSnackbar(ErrorMessages.forGeneric(result.exception.message))
                )
                // Loading changes nothing, but busyKey is still cleared below.
                AppResult.Loading -> Unit
            }
        }
    }
    // Runs after either branch, success or failure, so busyKey is always cleared.
    _state.update { it.copy(busyKey = null) }
}
