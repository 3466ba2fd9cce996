package com.evradex.wc.shared.dto

import kotlinx.serialization.Serializable

/**
 * role, roles and extraPermissions travel as enum names; the mappers are in AuthDto.kt.
 */
@Serializable
data class UserDto(
    val id: String,
    val name: String,
    val email: String,
    val role: String,
    val isActive: Boolean = true,
    val isEmailVerified: Boolean = true,
    val teamId: String? = null,
    val extraPermissions: List<String> = emptyList(),
    val roles: List<String> = emptyList(),
)
