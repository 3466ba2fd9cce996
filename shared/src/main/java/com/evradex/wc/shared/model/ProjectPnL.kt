/*
 * Carries one booking's profit-and-loss figures as a serializable record; client name and venue
 * default to null.
 */
package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

/**
 * netProfit and marginPercent are stored as passed, not computed from revenue and totalExpenses.
 */
@Serializable
data class ProjectPnL(
    val bookingId: String,
    val eventType: String,
    val eventDate: String,
    val revenue: Double,
    val totalExpenses: Double,
    val netProfit: Double,
    val marginPercent: Double,
    val clientName: String? = null,
    val venue: String? = null
)
