package com.evradex.wc.shared.dto

import com.evradex.wc.shared.model.DashboardStats

fun DashboardStatsDto.toDomain(): DashboardStats {
    return DashboardStats(
        totalLeadsThisMonth = this.totalLeadsThisMonth,
        totalBookingsThisMonth = this.totalBookingsThisMonth,
        totalRevenueThisMonth = this.totalRevenueThisMonth,
        averageOrderValue = this.averageOrderValue,
        conversionRate = this.conversionRate,
        revenueTrend = this.revenueTrend,
        pendingPayments = this.pendingPayments,
        openLeads = this.openLeads,
        pendingDeliveries = this.pendingDeliveries,
        leadsBySource = this.leadsBySource,
        recentLeads = this.recentLeads.map { it.toDomain() },
        upcomingBookings = this.upcomingBookings.map { it.toDomain() },
        totalRevenue = this.totalRevenue,
        totalCollected = this.totalCollected,
        totalPending = this.totalPending,
        projectPnLList = this.projectPnLList.map { it.toDomain() },
        currentMonthGoal = this.currentMonthGoal?.toDomain(),
        currentMonthActualProfit = this.currentMonthActualProfit,
        isMonthBelowTarget = this.isMonthBelowTarget,
        revenueTrendPercentage = this.revenueTrendPercentage,
        conversionRateTrendPercentage = this.conversionRateTrendPercentage,
        averageOrderValueTrendPercentage = this.averageOrderValueTrendPercentage,
        monthlyRevenue = this.monthlyRevenue,
        cpaThisMonth = this.cpaThisMonth,
        totalExpensesThisMonth = this.totalExpensesThisMonth
    )
}

fun DashboardStats.toDto(): DashboardStatsDto {
    return DashboardStatsDto(
        totalLeadsThisMonth = this.totalLeadsThisMonth,
        totalBookingsThisMonth = this.totalBookingsThisMonth,
        totalRevenueThisMonth = this.totalRevenueThisMonth,
        averageOrderValue = this.averageOrderValue,
        conversionRate = this.conversionRate,
        revenueTrend = this.revenueTrend,
        pendingPayments = this.pendingPayments,
        openLeads = this.openLeads,
        pendingDeliveries = this.pendingDeliveries,
        leadsBySource = this.leadsBySource,
        recentLeads = this.recentLeads.map { it.toDto() },
        upcomingBookings = this.upcomingBookings.map { it.toDto() },
        totalRevenue = this.totalRevenue,
        totalCollected = this.totalCollected,
        totalPending = this.totalPending,
        projectPnLList = this.projectPnLList.map { it.toDto() },
        currentMonthGoal = this.currentMonthGoal?.toDto(),
        currentMonthActualProfit = this.currentMonthActualProfit,
        isMonthBelowTarget = this.isMonthBelowTarget,
        revenueTrendPercentage = this.revenueTrendPercentage,
        conversionRateTrendPercentage = this.conversionRateTrendPercentage,
        averageOrderValueTrendPercentage = this.averageOrderValueTrendPercentage,
        monthlyRevenue = this.monthlyRevenue,
        cpaThisMonth = this.cpaThisMonth,
        totalExpensesThisMonth = this.totalExpensesThisMonth
    )
}
