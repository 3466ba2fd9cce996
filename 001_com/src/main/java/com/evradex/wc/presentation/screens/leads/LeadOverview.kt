package com.evradex.wc.presentation.screens.leads

import com.evradex.wc.shared.model.Lead

/**
 * Summary figures for the leads overview, visible only inside this file.
 */
private data class LeadOverview(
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
