package com.evradex.wc.presentation.screens.dashboard

import com.evradex.wc.shared.model.DashboardStats

/**
 * The first frame is loading with no stats. goalError is the goal dialog's input problem, shown
 * under its fields; server failures go out as DashboardUiEvent.ShowError instead.
 */
data class DashboardState(
    val stats: DashboardStats? = null,
    val isLoading: Boolean = true,
    val showGoalDialog: Boolean = false,
    val isSavingGoal: Boolean = false,
    val goalError: String? = null,
)
