package com.evradex.wc.presentation.screens.leads

import com.evradex.wc.shared.model.Lead
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import kotlin.math.roundToInt

/**
 * Summary figures for the leads overview, visible only inside this module.
 */
internal data class LeadOverview(
    val newToday: Int,
    val openLeads: Int,
    val wonThisMonth: Int,
    val pipelineValue: Double,
    val wonValueThisMonth: Double,
    val conversionRate: Int,
    val byStage: List<Pair<String, Int>>,
    val bySource: List<Pair<String, Int>>,
    val recent: List<Lead>,
)

/** The day a lead came in, in [zone]; createdAt is an instant, or at least starts with the date. */
private fun Lead.createdOn(zone: ZoneId): LocalDate? =
    runCatching { Instant.parse(createdAt).atZone(zone).toLocalDate() }.getOrNull()
        ?: runCatching { LocalDate.parse(createdAt.take(10)) }.getOrNull()

/**
 * The overview's figures from the team's leads. Open leads are neither won nor lost, and the
 * pipeline value is their budgets. A lead carries no date of winning, so "won this month" counts
 * the won leads that came in this month. Conversion is won leads out of all leads, in percent.
 * Stages and sources are listed by count, most first; recent is the five newest leads.
 */
internal fun leadOverviewOf(leads: List<Lead>, today: LocalDate, zone: ZoneId = ZoneId.systemDefault()): LeadOverview {
    val open = leads.filter { !it.isWon && !it.isLost }
    val wonThisMonth = leads.filter { lead ->
        lead.isWon && lead.createdOn(zone)?.let { it.year == today.year && it.month == today.month } == true
    }
    return LeadOverview(
        newToday = leads.count { it.createdOn(zone) == today },
        openLeads = open.size,
        wonThisMonth = wonThisMonth.size,
        pipelineValue = open.sumOf { it.budget ?: 0.0 },
        wonValueThisMonth = wonThisMonth.sumOf { it.budget ?: 0.0 },
        conversionRate = if (leads.isEmpty()) 0 else (leads.count { it.isWon } * 100.0 / leads.size).roundToInt(),
        byStage = leads.groupingBy { it.statusName.ifBlank { "—" } }.eachCount().toList().sortedByDescending { it.second },
        bySource = leads.groupingBy { it.source.name }.eachCount().toList().sortedByDescending { it.second },
        recent = leads.sortedByDescending { it.createdAt }.take(5),
    )
}
