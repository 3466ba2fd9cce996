/*
 * Turns add-lead UI events into screen effects: saved leads call the callback, and messages show a
 * snackbar.
 */
package com.evradex.wc.presentation.screens.leads

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.flow.FlowCollector

class AddLeadEventCollector(
    private val onLeadSaved: () -> Unit,
    private val snackbarHostState: SnackbarHostState
) : FlowCollector<AddLeadUiEvent> {
    /**
     * showSnackbar suspends until the snackbar is dismissed, so later events wait for it.
     */
    override suspend fun emit(value: AddLeadUiEvent) {
        when (value) {
            AddLeadUiEvent.LeadSaved -> onLeadSaved()
            is AddLeadUiEvent.ShowSnackbar -> snackbarHostState.showSnackbar(value.message)
        }
    }
}
