/*
 * Serializable login reply: tokens, user, and a team that defaults to null when omitted.
 */
package com.evradex.wc.shared.dto

import kotlinx.serialization.Serializable

@Serializable
data class LoginResponseDto(
    val token: String,
    val refreshToken: String,
    val user: UserDto,
    val team: TeamDto? = null,
)
