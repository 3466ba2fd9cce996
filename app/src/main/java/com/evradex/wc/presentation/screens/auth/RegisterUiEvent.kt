package com.evradex.wc.presentation.screens.auth

sealed interface RegisterUiEvent {
    data class ShowSnackbar(val message: String) : RegisterUiEvent
    // The account and team exist; the server has mailed the verification code to this address.
    data class NavigateToVerifyEmail(val email: String) : RegisterUiEvent
}
