package com.evradex.wc.presentation.screens.auth

import com.evradex.wc.shared.model.UserRole

sealed interface VerifyEmailUiEvent {
    data class ShowSnackbar(val message: String) : VerifyEmailUiEvent
    // The email is confirmed and the session saved; the role picks the home route.
    data class NavigateToHome(val role: UserRole) : VerifyEmailUiEvent
}
