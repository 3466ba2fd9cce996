/*
 * Serializable request data for adding a named person with a crew role, optionally linked to a
 * user.
 */
package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

/**
 * Callers may omit userId and isLeader, which default to null and false.
 */
@Serializable
data class CreateBookingCrewRequest(
    val dayDate: String?,
    val role: CrewRole,
    val personName: String,
    val userId: String? = null,
    val isLeader: Boolean = false,
)
