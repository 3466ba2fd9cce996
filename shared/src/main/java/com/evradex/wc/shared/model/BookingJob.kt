/*
 * Describes one job of a booking stage as an immutable serializable record.
 */
package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

/**
 * When decoded, missing fields that have defaults become null, or 0 for position, and any other
 * missing field makes decoding fail.
 */
@Serializable
data class BookingJob(
    val id: String,
    val bookingId: String,
    val stageName: String,
    val title: String,
    val isFixed: Boolean,
    val department: JobDepartment,
    val isDone: Boolean,
    val doneAt: String? = null,
    val createdAt: String,
    val globalJobId: String? = null,
    val position: Int = 0,
    val specialty: JobSpecialty? = null,
    val doneBy: String? = null,
    val assignedTo: String? = null,
)
