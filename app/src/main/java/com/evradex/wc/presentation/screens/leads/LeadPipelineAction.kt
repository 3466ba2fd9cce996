package com.evradex.wc.presentation.screens.leads

import com.evradex.wc.shared.model.Lead
import com.evradex.wc.shared.model.LeadStatus

sealed interface LeadPipelineAction {
    data object Refresh : LeadPipelineAction
    data class SetQuery(val query: String) : LeadPipelineAction
    data class ToggleStatusFilter(val statusId: String) : LeadPipelineAction
    data object ClearFilter : LeadPipelineAction
    data class SetListView(val isList: Boolean) : LeadPipelineAction

    /** A card dropped on another column. */
    data class ChangeStatus(val leadId: String, val statusId: String) : LeadPipelineAction

    /** The columns in their new order, as dragged on the board. */
    data class ReorderStatuses(val statuses: List<LeadStatus>) : LeadPipelineAction
    data class AddStatus(val name: String, val color: String) : LeadPipelineAction
    data class RenameStatus(val statusId: String, val name: String) : LeadPipelineAction
    data class ChangeStatusColor(val statusId: String, val color: String) : LeadPipelineAction
    data class DeleteStatus(val status: LeadStatus) : LeadPipelineAction

    /** "View all" for one column; null goes back to the board. */
    data class FocusColumn(val statusId: String?) : LeadPipelineAction

    data class SelectLead(val lead: Lead) : LeadPipelineAction
    data object CloseLead : LeadPipelineAction
    data class AddTask(val title: String, val emoji: String?, val dueDate: String?) : LeadPipelineAction
    data class ToggleTask(val taskId: String, val done: Boolean) : LeadPipelineAction
    data class DeleteTask(val taskId: String) : LeadPipelineAction
    data object OpenQuotes : LeadPipelineAction
    data object OpenProject : LeadPipelineAction
}
