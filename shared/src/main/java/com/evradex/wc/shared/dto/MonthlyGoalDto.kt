/*
 * Carries a monthly revenue and profit target over the wire, with one mapper for each direction.
 */
package com.evradex.wc.shared.dto

import com.evradex.wc.shared.model.MonthlyGoal
import kotlinx.serialization.Serializable

/**
 * Wire form of MonthlyGoal; the targets default to 0 when absent.
 */
@Serializable
data class MonthlyGoalDto(
    val year: Int,
    val month: Int,
    val targetRevenue: Double = 0.0,
    val targetProfit: Double = 0.0,
)

/**
 * year and month are copied with no range check, so a month of 13 passes through.
 */
fun MonthlyGoalDto.toDomain() = MonthlyGoal(
    year = year,
    month = month,
    targetRevenue = targetRevenue,
    targetProfit = targetProfit,
)

fun MonthlyGoal.toDto() = MonthlyGoalDto(
    year = year,
    month = month,
    targetRevenue = targetRevenue,
    targetProfit = targetProfit,
)
