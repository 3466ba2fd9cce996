/*
 * Flow collector that shows each ShowSnackbar message on the given SnackbarHostState.
 */
package com.evradex.wc.presentation.screens.project

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.flow.FlowCollector

class SnackbarEventCollector(
    private val snackbarState: SnackbarHostState,
) : FlowCollector<ProjectUiEvent> {

    /**
     * showSnackbar suspends until dismissed, delaying handling of the next emitted event.
     */
    override suspend fun emit(value: ProjectUiEvent) {
        when (value) {
            is ProjectUiEvent.ShowSnackbar -> snackbarState.showSnackbar(value.message)
        }
    }
}
