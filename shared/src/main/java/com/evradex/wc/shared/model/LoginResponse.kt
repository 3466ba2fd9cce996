/*
 * Serializable tokens, user and team; team defaults to null, so decoded input may omit it.
 */
package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

@Serializable
data class LoginResponse(
    val token: String,
    val refreshToken: String,
    val user: User,
    val team: Team? = null
)
