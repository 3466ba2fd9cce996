/*
 * Holds one fixed message so that invoking the object shows it on the given snackbar host.
 */
package com.evradex.wc.presentation.screens.leads

import androidx.compose.material3.SnackbarHostState

private class LeadPipelineSnackbarMessage(
    private val snackbarState: SnackbarHostState,
    private val msg: String
) {
    suspend operator fun invoke() { snackbarState.showSnackbar(msg) }
}
