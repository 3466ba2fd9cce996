package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

/**
 * One month's line of a ProfitLoss report (month 1-12), with the same totals as the report.
 */
@Serializable
data class MonthlyPnL(
    val year: Int,
    val month: Int,
    val revenue: Double = 0.0,
    val projectExpenses: Double = 0.0,
    val grossProfit: Double = 0.0,
    val operatingExpenses: Double = 0.0,
    val netProfit: Double = 0.0,
)
