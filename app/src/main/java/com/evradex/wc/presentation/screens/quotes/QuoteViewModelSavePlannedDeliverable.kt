/*
 * Adds a planned deliverable to a lead through quoteRepository and merges the returned item into
 * State without refetching the list.
 */
package com.evradex.wc.presentation.screens.quotes

import com.evradex.wc.presentation.screens.quotes.QuoteContract.State
import com.evradex.wc.presentation.screens.quotes.QuoteContract.UiEvent
import com.evradex.wc.shared.model.CreatePlannedDeliverableRequest
import com.evradex.wc.shared.util.AppResult

/**
 * title arrives as a parameter, while type, notes and priority are read from the current snapshot.
 */
internal suspend fun QuoteViewModel.savePlannedDeliverable(current: State, title: String) {
    when (
        val res = quoteRepository.addPlannedDeliverable(
            current.leadId,
            CreatePlannedDeliverableRequest(
                type = current.newDeliverableType,
                title = title,
                notes = current.newDeliverableNotes.trim().takeIf { it.isNotBlank() },
                priority = current.newDeliverablePriority
            )
        )
    ) {
        is AppResult.Success -> {
            // The server's item is appended to the live list. Title and notes are reset for the
            // next entry, while type and priority keep their last values.
            _state.value = _state.value.copy(
                plannedDeliverables = _state.value.plannedDeliverables + res.data,
                showAddDeliverableDialog = false,
                newDeliverableTitle = "",
                newDeliverableNotes = "",
                isSavingDeliverable = false
            )
        }
        is AppResult.Failure -> {
            // This failure path shows a fixed message, uses no server text, and leaves the dialog
            // open.
            _state.value = _state.value.copy(isSavingDeliverable = false)
            _uiEvent.emit(UiEvent.ShowError("Failed to add deliverable."))
        }
        else -> {}
    }
}
