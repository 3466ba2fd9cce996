/*
 * Carries booking summary counts, per-stage tallies and money totals as one serializable value.
 */
package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so fields absent from decoded input fall back to zero or empty.
 */
@Serializable
data class BookingOverviewStats(
    val activeProjects: Int = 0,
    val upcomingEvents: Int = 0,
    val byStage: Map<String, Int> = emptyMap(),
    val totalBookedRevenue: Double = 0.0,
    val totalOutstanding: Double = 0.0,
    val deliverablesDue: Int = 0,
    val deliverablesOverdue: Int = 0,
)
