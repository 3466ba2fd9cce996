/*
 * Form values and the in-flight flag for JoinTeamViewModel; every field starts empty and isLoading
 * starts false.
 */
package com.evradex.wc.presentation.screens.auth

data class JoinTeamState(
    val email: String = "",
    val inviteCode: String = "",
    val newPassword: String = "",
    val confirmPassword: String = "",
    val isLoading: Boolean = false,
)
