package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

/**
 * Revenue and profit targets for one month (month 1-12), as set by UpsertMonthlyGoalRequest.
 */
@Serializable
data class MonthlyGoal(
    val year: Int,
    val month: Int,
    val targetRevenue: Double = 0.0,
    val targetProfit: Double = 0.0,
)
