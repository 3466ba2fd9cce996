/*
 * Form fields of the registration screen plus its in-flight flag.
 */
package com.evradex.wc.presentation.screens.auth

data class RegisterState(
    val name: String = "",
    val email: String = "",
    val password: String = "",
    val teamName: String = "",
    val isLoading: Boolean = false,
)
