/*
 * Serializable request naming a booking job's assignee; assignedTo is optional and defaults to
 * null when absent.
 */
package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

@Serializable
data class AssignBookingJobRequest(
    val assignedTo: String? = null,
)
