package com.evradex.wc.presentation.screens.leads

import com.evradex.wc.shared.model.Lead
import com.evradex.wc.shared.model.LeadStatus
import com.evradex.wc.shared.model.Task
import com.evradex.wc.util.applySearch

/**
 * The pipeline board and list. [statuses] are the columns in board order; [taskCounts] and
 * [taskEmojis] hold each lead's open tasks, [leadAmounts] the invoiced total of its booking or
 * else its budget. [focusedStatusId] is the column shown by "View all", [selectedLead] the lead
 * whose detail dialog is open, with [leadTasks].
 */
data class LeadPipelineState(
    val isLoading: Boolean = true,
    val leads: List<Lead> = emptyList(),
    val statuses: List<LeadStatus> = emptyList(),
    val taskCounts: Map<String, Int> = emptyMap(),
    val taskEmojis: Map<String, List<String>> = emptyMap(),
    val leadAmounts: Map<String, Double> = emptyMap(),
    val bookingIds: Map<String, String> = emptyMap(),
    val syncingLeadIds: Set<String> = emptySet(),
    val isReordering: Boolean = false,
    val filterStatusIds: Set<String> = emptySet(),
    val query: String = "",
    val isListView: Boolean = false,
    val focusedStatusId: String? = null,
    val selectedLead: Lead? = null,
    val leadTasks: List<Task> = emptyList(),
    val isLoadingTasks: Boolean = false,
    val error: String? = null,
) {
    /** The leads matching the search, in the order the server sent them (newest first). */
    val visibleLeads: List<Lead>
        get() = leads.applySearch(query, { it.fullName }, { it.phone }, { it.email }, { it.location })
}
