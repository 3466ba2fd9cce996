/*
 * Shows each collected string as a snackbar; showSnackbar suspends until dismissed, so messages
 * display one at a time.
 */
package com.evradex.wc.presentation.screens.settings

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.flow.FlowCollector

internal class SettingsSnackbarCollector(
    private val snackbarHostState: SnackbarHostState
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        snackbarHostState.showSnackbar(value)
    }
}
