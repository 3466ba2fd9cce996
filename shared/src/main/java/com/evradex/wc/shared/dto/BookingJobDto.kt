/*
 * Defines a serializable record for one job attached to a booking, holding its stage, department,
 * completion state and optional assignment details.
 */
package com.evradex.wc.shared.dto

import kotlinx.serialization.Serializable

/**
 * When decoding, keys missing from the input take their defaults: null for the optional strings
 * and 0 for position.
 */
@Serializable
data class BookingJobDto(
    val id: String,
    val bookingId: String,
    val stageName: String,
    val title: String,
    val isFixed: Boolean,
    val department: String,
    val isDone: Boolean,
    val doneAt: String? = null,
    val createdAt: String,
    val globalJobId: String? = null,
    val position: Int = 0,
    val specialty: String? = null,
    val doneBy: String? = null,
    val assignedTo: String? = null,
)
