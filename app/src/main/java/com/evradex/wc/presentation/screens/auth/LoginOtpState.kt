package com.evradex.wc.presentation.screens.auth

/**
 * The code being typed, and which of the two requests (verify or resend) is running.
 */
data class LoginOtpState(
    val otp: String = "",
    val isVerifying: Boolean = false,
    val isResending: Boolean = false,
)
