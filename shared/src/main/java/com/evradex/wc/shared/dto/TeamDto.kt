package com.evradex.wc.shared.dto

import kotlinx.serialization.Serializable

// ─── Team ─────────────────────────────────────────────────────────────────────

@Serializable
data class TeamDto(
    val id: String,
    val name: String,
    val ownerId: String,
    val inviteCode: String,
    val isActive: Boolean = true,
    val createdAt: String? = null
)
