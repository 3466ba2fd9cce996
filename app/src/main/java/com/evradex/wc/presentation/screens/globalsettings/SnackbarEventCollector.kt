/*
 * Handles one-shot settings screen events: messages appear as snackbars, and a back event calls
 * the supplied callback.
 */
package com.evradex.wc.presentation.screens.globalsettings

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.flow.FlowCollector

internal class SnackbarEventCollector(
    private val snackbarState: SnackbarHostState,
    private val onBack: () -> Unit
) : FlowCollector<GlobalSettingsUiEvent> {
    override suspend fun emit(value: GlobalSettingsUiEvent) {
        when (value) {
            is GlobalSettingsUiEvent.ShowSnackbar -> {
                // showSnackbar suspends until the snackbar is dismissed, so later events wait.
                snackbarState.showSnackbar(value.message)
            }
            GlobalSettingsUiEvent.NavigateBack -> {
                onBack()
            }
        }
    }
}
