package com.evradex.wc.presentation.screens.dashboard

import com.evradex.wc.shared.model.DashboardStats
import java.util.Locale

/**
 * The month's figures as CSV for "Export report": the KPIs and the goal first, then the monthly
 * revenue series, leads by source and by event type (most first) and the project P&L. Amounts have
 * two decimals and a dot; text with a comma, quote or line break is quoted.
 */
internal fun buildDashboardReport(stats: DashboardStats, month: String): String {
    val rows = mutableListOf<List<String>>()
    rows += listOf("Dashboard report", month)
    rows += listOf("Metric", "Value")
    rows += listOf("Revenue this month", amount(stats.totalRevenueThisMonth))
    rows += listOf("Revenue trend %", amount(stats.revenueTrendPercentage))
    rows += listOf("Leads this month", stats.totalLeadsThisMonth.toString())
    rows += listOf("Bookings this month", stats.totalBookingsThisMonth.toString())
    rows += listOf("Conversion rate %", amount(stats.conversionRate))
    rows += listOf("Average order value", amount(stats.averageOrderValue))
    rows += listOf("Cost per acquisition", amount(stats.cpaThisMonth))
    rows += listOf("Pending payments", amount(stats.pendingPayments))
    rows += listOf("Pending deliveries", stats.pendingDeliveries.toString())
    rows += listOf("Expenses this month", amount(stats.totalExpensesThisMonth))
    rows += listOf("Net profit this month", amount(stats.netProfitThisMonth))
    stats.currentMonthGoal?.let {
        rows += listOf("Revenue goal", amount(it.targetRevenue))
        rows += listOf("Profit goal", amount(it.targetProfit))
        rows += listOf("Below target", if (stats.isMonthBelowTarget) "yes" else "no")
    }

    rows += emptyList<String>()
    rows += listOf("Month", "Revenue")
    stats.monthlyRevenue.forEach { rows += listOf(it.month, amount(it.amount)) }

    fun counts(head: String, values: Map<String, Int>) {
        rows += emptyList<String>()
        rows += listOf(head, "Leads")
        values.toList().sortedWith(CountDescendingComparator()).forEach { rows += listOf(it.first, it.second.toString()) }
    }
    counts("Lead source", stats.leadsBySource)
    counts("Event type", stats.eventTypeBreakdown)

    rows += emptyList<String>()
    rows += listOf("Project", "Event type", "Event date", "Revenue", "Expenses", "Net profit", "Margin %")
    stats.projectPnLList.forEach {
        rows += listOf(
            it.clientName ?: it.bookingId, it.eventType, it.eventDate,
            amount(it.revenue), amount(it.totalExpenses), amount(it.netProfit), amount(it.marginPercent),
        )
    }
    return rows.joinToString(separator = "\n", postfix = "\n") { row -> row.joinToString(",") { cell(it) } }
}

private fun amount(value: Double): String = String.format(Locale.ROOT, "%.2f", value)

private fun cell(text: String): String =
    if (text.any { it == ',' || it == '"' || it == '\n' || it == '\r' }) "\"" + text.replace("\"", "\"\"") + "\"" else text
