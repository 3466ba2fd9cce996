/*
 * Leads overview screen state; it starts as loading, with no leads and no tasks.
 */
package com.evradex.wc.presentation.screens.leads

import com.evradex.wc.shared.model.Lead
import com.evradex.wc.shared.model.Task

data class LeadOverviewState(
    val isLoading: Boolean = true,
    val leads: List<Lead> = emptyList(),
    val myTasks: List<Task> = emptyList(),
)
