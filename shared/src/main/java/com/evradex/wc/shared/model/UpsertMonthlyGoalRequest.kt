/*
 * Serializable payload holding a year, a month, and revenue and profit targets as doubles.
 */
package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

@Serializable
data class UpsertMonthlyGoalRequest(
    val year: Int,
    val month: Int,
    val targetRevenue: Double,
    val targetProfit: Double,
)
