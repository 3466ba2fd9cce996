package com.evradex.wc.presentation.screens.auth

import com.evradex.wc.shared.model.UserRole

sealed interface LoginOtpUiEvent {
    data class ShowSnackbar(val message: String) : LoginOtpUiEvent
    // The session is saved; the role picks the home route.
    data class NavigateToHome(val role: UserRole) : LoginOtpUiEvent
}
