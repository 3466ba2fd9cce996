package com.evradex.wc.presentation.screens.auth

sealed interface JoinTeamUiEvent {
    data class ShowSnackbar(val message: String) : JoinTeamUiEvent
    // The member has joined; the server has mailed a login code to this address.
    data class NavigateToLoginOtp(val email: String) : JoinTeamUiEvent
}
