/*
 * Holds the email and password login form's fields, loading flag and optional error.
 */
package com.evradex.wc.presentation.screens.auth

data class LoginState(
    val email: String = "",
    val password: String = "",
    val isLoading: Boolean = false,
    val error: String? = null,
)
