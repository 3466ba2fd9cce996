package com.evradex.wc.shared.dto

import com.evradex.wc.shared.model.MonthlyRevenuePoint
import kotlinx.serialization.Serializable

/**
 * Dashboard figures as sent by the server; the mappers are in DashboardStatsMappers.kt. Every
 * field has a default, so a payload that leaves some out still decodes (as zero, false or empty).
 */
@Serializable
data class DashboardStatsDto(
    val totalLeadsThisMonth: Int = 0,
    val totalBookingsThisMonth: Int = 0,
    val totalRevenueThisMonth: Double = 0.0,
    val averageOrderValue: Double = 0.0,
    val conversionRate: Double = 0.0,
    val revenueTrend: Double = 0.0,
    val pendingPayments: Double = 0.0,
    val openLeads: Int = 0,
    val pendingDeliveries: Int = 0,
    val leadsBySource: Map<String, Int> = emptyMap(),
    val recentLeads: List<LeadDto> = emptyList(),
    val upcomingBookings: List<BookingDto> = emptyList(),
    val totalRevenue: Double = 0.0,
    val totalCollected: Double = 0.0,
    val totalPending: Double = 0.0,
    val projectPnLList: List<ProjectPnLDto> = emptyList(),
    val currentMonthGoal: MonthlyGoalDto? = null,
    val currentMonthActualProfit: Double = 0.0,
    val isMonthBelowTarget: Boolean = false,
    val revenueTrendPercentage: Double = 0.0,
    val conversionRateTrendPercentage: Double = 0.0,
    val averageOrderValueTrendPercentage: Double = 0.0,
    val monthlyRevenue: List<MonthlyRevenuePoint> = emptyList(),
    val cpaThisMonth: Double = 0.0,
    val totalExpensesThisMonth: Double = 0.0,
    val totalExpensesAllTime: Double = 0.0,
    val operatingExpensesThisMonth: Double = 0.0,
    val netProfitThisMonth: Double = 0.0,
    val todayLeads: Int = 0,
    val todayPayments: Double = 0.0,
    val totalCollectedActual: Double = 0.0,
    val winsThisMonth: Int = 0,
    val lostThisMonth: Int = 0,
    val bookingsThisWeek: Int = 0,
    val totalPendingTasks: Int = 0,
    val eventTypeBreakdown: Map<String, Int> = emptyMap(),
)
