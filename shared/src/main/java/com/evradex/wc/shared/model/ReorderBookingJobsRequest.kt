/*
 * Serializable payload wrapping a list of job position updates for booking jobs.
 */
package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

@Serializable
data class ReorderBookingJobsRequest(
    val updates: List<JobPositionUpdate>
)
