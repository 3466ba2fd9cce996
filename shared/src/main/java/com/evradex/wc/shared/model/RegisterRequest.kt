/*
 * Serializable payload with a new account's name, email, password and team name.
 */
package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

@Serializable
data class RegisterRequest(
    val name: String,
    val email: String,
    val password: String,
    val teamName: String
)
