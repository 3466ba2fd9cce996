/*
 * Carries one crew assignment of a booking in serialized form, with role and dates kept as plain
 * strings.
 */
package com.evradex.wc.shared.dto

import kotlinx.serialization.Serializable

@Serializable
data class BookingCrewDto(
    val id: String,
    val bookingId: String,
    val dayDate: String?,
    val role: String,
    val personName: String,
    val userId: String? = null,
    val isDone: Boolean = false,
    val doneAt: String? = null,
    val isLeader: Boolean = false,
    val createdAt: String,
)
