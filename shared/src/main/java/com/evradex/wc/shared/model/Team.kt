package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

/**
 * A studio team. isActive and createdAt may be absent when decoding.
 */
@Serializable
data class Team(
    val id: String,
    val name: String,
    val ownerId: String,
    val inviteCode: String,
    val isActive: Boolean = true,
    val createdAt: String? = null,
)
