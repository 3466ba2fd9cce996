package com.evradex.wc.presentation.screens.auth

sealed interface LoginUiEvent {
    data class ShowSnackbar(val message: String) : LoginUiEvent
    /**
     * Carries the email that the OTP step verifies and resends codes for.
     */
    data class NavigateToLoginOtp(val email: String) : LoginUiEvent
    // Carries the email of the account that still needs verification.
    data class ShowEmailVerificationRequired(val email: String) : LoginUiEvent
}
