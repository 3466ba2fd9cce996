/*
 * UI state of the email check: the typed code and two in-flight flags.
 */
package com.evradex.wc.presentation.screens.auth

data class VerifyEmailState(
    val code: String = "",
    val isVerifying: Boolean = false,
    val isResending: Boolean = false,
)
