/*
 * Handles forgot-password UI events collected from a flow by showing a snackbar or calling the
 * reset-success callback.
 */
package com.evradex.wc.presentation.screens.auth

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.flow.FlowCollector

class ForgotPasswordEventCollector(
    private val snackbarHostState: SnackbarHostState,
    private val onResetSuccess: () -> Unit
) : FlowCollector<ForgotPasswordUiEvent> {
    override suspend fun emit(event: ForgotPasswordUiEvent) {
        when (event) {
            is ForgotPasswordUiEvent.ShowSnackbar -> {
                // showSnackbar suspends until the snackbar is dismissed, so the collector holds
                // back the next event until then.
                snackbarHostState.showSnackbar(event.message)
            }

            is ForgotPasswordUiEvent.NavigateToLogin -> {
                onResetSuccess()
            }
        }
    }
}
