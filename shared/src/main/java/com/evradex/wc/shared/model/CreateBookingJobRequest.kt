/*
 * Holds the data for creating a booking job as a payload that kotlinx.serialization can encode and
 * decode.
 */
package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

/**
 * Only stageName and title are required, so decoding fills any missing field with its default.
 */
@Serializable
data class CreateBookingJobRequest(
    val stageName: String,
    val title: String,
    val isFixed: Boolean = false,
    val department: JobDepartment = JobDepartment.OWNER_LM,
    val globalJobId: String? = null,
    val specialty: JobSpecialty? = null,
)
