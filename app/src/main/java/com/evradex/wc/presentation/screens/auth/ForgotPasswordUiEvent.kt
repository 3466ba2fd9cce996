/*
 * A sealed set of one-off screen events, so a when over them stays exhaustive.
 */
package com.evradex.wc.presentation.screens.auth

sealed interface ForgotPasswordUiEvent {
    data class ShowSnackbar(val message: String) : ForgotPasswordUiEvent
    data object NavigateToLogin : ForgotPasswordUiEvent
}
