/*
 * Collects team UI events and shows each one as a snackbar, using the event's own message or a
 * fixed text when a member was created.
 */
package com.evradex.wc.presentation.screens.team

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.flow.FlowCollector

internal class SnackbarEventCollector(private val snackbarState: SnackbarHostState) : FlowCollector<TeamUiEvent> {
    /**
     * showSnackbar suspends until the snackbar is dismissed, so events that arrive close together
     * are shown one after another rather than at once.
     */
    override suspend fun emit(value: TeamUiEvent) {
        when (value) {
            is TeamUiEvent.ShowSnackbar -> snackbarState.showSnackbar(value.message)
            is TeamUiEvent.MemberCreated -> snackbarState.showSnackbar("Team member added!")
        }
    }
}
