package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

/**
 * A single cost attributed to a project from one booking.
 */
@Serializable
data class ProjectCostLine(
    val bookingId: String,
    val label: String,
    val eventType: String,
    val amount: Double,
)
