package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

/**
 * Profit & Loss for a date range, with totals, margins and breakdowns by
 * category, project, event type and month.
 */
@Serializable
data class ProfitLoss(
    val startDate: String,
    val endDate: String,
    val year: Int = 0,
    val month: Int = 0,
    val revenue: Double,
    val projectExpenses: Double,
    val grossProfit: Double,
    val operatingExpenses: Double,
    val netProfit: Double,
    val grossMarginPercent: Double = 0.0,
    val netMarginPercent: Double = 0.0,
    val invoiceCount: Int = 0,
    val operatingByCategory: Map<String, Double> = emptyMap(),
    val projectByCategory: Map<String, Double> = emptyMap(),
    val projectByProject: List<ProjectCostLine> = emptyList(),
    // Revenue broken down by event type.
    val revenueByEventType: Map<String, Double> = emptyMap(),
    val monthly: List<MonthlyPnL> = emptyList()
)
