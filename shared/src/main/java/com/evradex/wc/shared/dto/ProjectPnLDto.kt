/*
 * Serializable record of one booking's revenue, expenses, net profit and margin percent.
 */
package com.evradex.wc.shared.dto

import kotlinx.serialization.Serializable

/**
 * The null defaults let clientName and venue be absent when decoding.
 */
@Serializable
data class ProjectPnLDto(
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
