/*
 * Immutable reset-form state: entered fields, loading flag and the current step, which starts at
 * 1.
 */
package com.evradex.wc.presentation.screens.auth

data class ForgotPasswordState(
    val email: String = "",
    val code: String = "",
    val newPassword: String = "",
    val confirmPassword: String = "",
    val isLoading: Boolean = false,
    val step: Int = 1
)
