/*
 * Holds one crew assignment on a booking as a kotlinx-serializable record, with completion and
 * leader flags defaulting to false.
 */
package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

@Serializable
data class BookingCrew(
    val id: String,
    val bookingId: String,
    val dayDate: String?,
    val role: CrewRole,
    val personName: String,
    val userId: String? = null,
    val isDone: Boolean = false,
    val doneAt: String? = null,
    val isLeader: Boolean = false,
    val createdAt: String
)
