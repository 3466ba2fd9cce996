package com.evradex.wc.shared.dto

import com.evradex.wc.shared.model.Booking
import com.evradex.wc.shared.model.DashboardStats
import com.evradex.wc.shared.model.Lead
import com.evradex.wc.shared.model.ProjectPnL

/**
 * Each nested list is mapped element by element, keeping its order, and an empty list gives an
 * empty list. currentMonthGoal goes through a safe call, so a missing goal stays null rather than
 * failing. Every other value, including the counts, totals, trend percentages and breakdowns, is
 * taken exactly as received, with no recalculation or range checks here.
 */
fun DashboardStatsDto.toDomain(): DashboardStats = DashboardStats(
    totalLeadsThisMonth = totalLeadsThisMonth,
    totalBookingsThisMonth = totalBookingsThisMonth,
    totalRevenueThisMonth = totalRevenueThisMonth,
    averageOrderValue = averageOrderValue,
    conversionRate = conversionRate,
    revenueTrend = revenueTrend,
    pendingPayments = pendingPayments,
    openLeads = openLeads,
    pendingDeliveries = pendingDeliveries,
    leadsBySource = leadsBySource,
    recentLeads = recentLeads.map(LeadDto::toDomain),
    upcomingBookings = upcomingBookings.map(BookingDto::toDomain),
    totalRevenue = totalRevenue,
    totalCollected = totalCollected,
    totalPending = totalPending,
    projectPnLList = projectPnLList.map(ProjectPnLDto::toDomain),
    currentMonthGoal = currentMonthGoal?.toDomain(),
    currentMonthActualProfit = currentMonthActualProfit,
    isMonthBelowTarget = isMonthBelowTarget,
    revenueTrendPercentage = revenueTrendPercentage,
    conversionRateTrendPercentage = conversionRateTrendPercentage,
    averageOrderValueTrendPercentage = averageOrderValueTrendPercentage,
    monthlyRevenue = monthlyRevenue,
    cpaThisMonth = cpaThisMonth,
    totalExpensesThisMonth = totalExpensesThisMonth,
    totalExpensesAllTime = totalExpensesAllTime,
    operatingExpensesThisMonth = operatingExpensesThisMonth,
    netProfitThisMonth = netProfitThisMonth,
    todayLeads = todayLeads,
    todayPayments = todayPayments,
    totalCollectedActual = totalCollectedActual,
    winsThisMonth = winsThisMonth,
    lostThisMonth = lostThisMonth,
    bookingsThisWeek = bookingsThisWeek,
    totalPendingTasks = totalPendingTasks,
    eventTypeBreakdown = eventTypeBreakdown,
)

fun DashboardStats.toDto(): DashboardStatsDto = DashboardStatsDto(
    totalLeadsThisMonth = totalLeadsThisMonth,
    totalBookingsThisMonth = totalBookingsThisMonth,
    totalRevenueThisMonth = totalRevenueThisMonth,
    averageOrderValue = averageOrderValue,
    conversionRate = conversionRate,
    revenueTrend = revenueTrend,
    pendingPayments = pendingPayments,
    openLeads = openLeads,
    pendingDeliveries = pendingDeliveries,
    leadsBySource = leadsBySource,
    recentLeads = recentLeads.map(Lead::toDto),
    upcomingBookings = upcomingBookings.map(Booking::toDto),
    totalRevenue = totalRevenue,
    totalCollected = totalCollected,
    totalPending = totalPending,
    projectPnLList = projectPnLList.map(ProjectPnL::toDto),
    currentMonthGoal = currentMonthGoal?.toDto(),
    currentMonthActualProfit = currentMonthActualProfit,
    isMonthBelowTarget = isMonthBelowTarget,
    revenueTrendPercentage = revenueTrendPercentage,
    conversionRateTrendPercentage = conversionRateTrendPercentage,
    averageOrderValueTrendPercentage = averageOrderValueTrendPercentage,
    monthlyRevenue = monthlyRevenue,
    cpaThisMonth = cpaThisMonth,
    totalExpensesThisMonth = totalExpensesThisMonth,
    totalExpensesAllTime = totalExpensesAllTime,
    operatingExpensesThisMonth = operatingExpensesThisMonth,
    netProfitThisMonth = netProfitThisMonth,
    todayLeads = todayLeads,
    todayPayments = todayPayments,
    totalCollectedActual = totalCollectedActual,
    winsThisMonth = winsThisMonth,
    lostThisMonth = lostThisMonth,
    bookingsThisWeek = bookingsThisWeek,
    totalPendingTasks = totalPendingTasks,
    eventTypeBreakdown = eventTypeBreakdown,
)
