package com.evradex.wc.presentation.screens.leads

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ViewList
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.ViewColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconToggleButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.evradex.wc.shared.model.LeadStatus
import com.evradex.wc.util.LeadFocusManager
import org.koin.compose.viewmodel.koinViewModel

/**
 * The lead pipeline: the leads as cards in their status columns (drag a card to move it, drag a
 * column header to reorder, the column menu to rename, recolour, delete or "View all"), or as a
 * sortable table. A click on a lead opens its detail dialog. The quotes callback receives an empty
 * booking id when the lead has no booking yet.
 */
@Composable
fun LeadPipelineScreen(
    onBack: () -> Unit,
    onOpenOverview: () -> Unit,
    onAddLead: () -> Unit,
    onViewQuotes: (leadId: String, clientName: String, clientEmail: String, bookingId: String) -> Unit,
    onViewProject: (bookingId: String) -> Unit,
    onEditLead: (leadId: String) -> Unit,
    viewModel: LeadPipelineViewModel = koinViewModel(),
) {
    val state by viewModel.state.collectAsState()
    val onAction = remember(viewModel) { LeadPipelineActionHandler(viewModel) }
    val snackbarState = remember { SnackbarHostState() }
    LaunchedEffect(viewModel) {
        viewModel.uiEvent.collect(
            LeadPipelineEventCollector(snackbarState, { leadId, name, email, bookingId ->
                onViewQuotes(leadId, name, email, bookingId.orEmpty())
            }, onViewProject)
        )
    }
    // Only the pipeline on screen takes a lead focus request; one hidden in the back stack is not composed.
    val focus by LeadFocusManager.pendingFocus.collectAsState()
    LaunchedEffect(focus, state.leads, state.isLoading) { viewModel.applyPendingFocus() }
    var addingStatus by remember { mutableStateOf(false) }
    var deleting by remember { mutableStateOf<LeadStatus?>(null) }

    Scaffold(snackbarHost = { SnackbarHost(snackbarState) }) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            Row(
                Modifier.fillMaxWidth().padding(start = 8.dp, end = 24.dp, top = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
                Column(Modifier.weight(1f)) {
                    Text("Lead pipeline", style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
                    Text(
                        "${state.leads.size} leads in ${state.statuses.size} statuses",
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                OutlinedTextField(
                    value = state.query,
                    onValueChange = { onAction(LeadPipelineAction.SetQuery(it)) },
                    placeholder = { Text("Search leads") },
                    leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
                    singleLine = true,
                    modifier = Modifier.width(240.dp),
                )
                IconToggleButton(checked = !state.isListView, onCheckedChange = { onAction(LeadPipelineAction.SetListView(false)) }) {
                    Icon(Icons.Default.ViewColumn, contentDescription = "Board view")
                }
                IconToggleButton(checked = state.isListView, onCheckedChange = { onAction(LeadPipelineAction.SetListView(true)) }) {
                    Icon(Icons.AutoMirrored.Filled.ViewList, contentDescription = "List view")
                }
                IconButton(onClick = { onAction(LeadPipelineAction.Refresh) }) {
                    Icon(Icons.Default.Refresh, contentDescription = "Refresh")
                }
                OutlinedButton(onClick = onOpenOverview) { Text("Overview") }
                Button(onClick = onAddLead) {
                    Icon(Icons.Default.Add, contentDescription = null)
                    Text("Add lead")
                }
            }
            Row(
                Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(horizontal = 24.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                state.statuses.forEach { status ->
                    FilterChip(
                        selected = status.id in state.filterStatusIds,
                        onClick = { onAction(LeadPipelineAction.ToggleStatusFilter(status.id)) },
                        label = { Text(status.name) },
                    )
                }
                if (state.filterStatusIds.isNotEmpty()) {
                    TextButton(onClick = { onAction(LeadPipelineAction.ClearFilter) }) { Text("Clear filter") }
                }
            }
            if (state.isLoading || state.isReordering) LinearProgressIndicator(Modifier.fillMaxWidth())
            state.error?.takeIf { state.leads.isEmpty() && !state.isLoading }?.let { error ->
                Row(Modifier.padding(24.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(error, color = MaterialTheme.colorScheme.error, modifier = Modifier.weight(1f, fill = false))
                    TextButton(onClick = { onAction(LeadPipelineAction.Refresh) }) { Text("Retry") }
                }
            }

            val leads = state.visibleLeads
            val focused = state.statuses.firstOrNull { it.id == state.focusedStatusId }
            when {
                focused != null -> ColumnFocusView(
                    status = focused,
                    leads = leads,
                    taskCounts = state.taskCounts,
                    taskEmojis = state.taskEmojis,
                    leadAmounts = state.leadAmounts,
                    syncingLeadIds = state.syncingLeadIds,
                    onLeadClick = { onAction(LeadPipelineAction.SelectLead(it)) },
                    onBack = { onAction(LeadPipelineAction.FocusColumn(null)) },
                )
                state.isListView -> LeadListView(
                    leads = if (state.filterStatusIds.isEmpty()) leads
                    else leads.filter { it.customStatus?.id in state.filterStatusIds },
                    onLeadClick = { onAction(LeadPipelineAction.SelectLead(it)) },
                )
                else -> BoxWithConstraints(Modifier.fillMaxSize()) {
                    val compact = maxWidth < 900.dp
                    KanbanBoard(
                        statuses = state.statuses,
                        leads = leads,
                        taskCounts = state.taskCounts,
                        taskEmojis = state.taskEmojis,
                        leadAmounts = state.leadAmounts,
                        filterStatusIds = state.filterStatusIds,
                        isCompact = compact,
                        columnWidth = if (compact) 240.dp else 280.dp,
                        horizontalPadding = 24.dp,
                        syncingLeadIds = state.syncingLeadIds,
                        isReordering = state.isReordering,
                        onReorderStatuses = { onAction(LeadPipelineAction.ReorderStatuses(it)) },
                        onAddStatus = { addingStatus = true },
                        onDeleteStatus = { deleting = it },
                        onRenameStatus = { id, name -> onAction(LeadPipelineAction.RenameStatus(id, name)) },
                        onChangeColor = { id, color -> onAction(LeadPipelineAction.ChangeStatusColor(id, color)) },
                        onLeadClick = { onAction(LeadPipelineAction.SelectLead(it)) },
                        onStatusChange = { leadId, statusId -> onAction(LeadPipelineAction.ChangeStatus(leadId, statusId)) },
                        onViewAll = { onAction(LeadPipelineAction.FocusColumn(it)) },
                        modifier = Modifier.fillMaxSize(),
                    )
                }
            }
        }
    }

    if (addingStatus) {
        var name by remember { mutableStateOf("") }
        var color by remember { mutableStateOf(statusColors.first()) }
        AlertDialog(
            onDismissRequest = { addingStatus = false },
            title = { Text("Add Status") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    OutlinedTextField(value = name, onValueChange = { name = it }, label = { Text("Status name") }, singleLine = true)
                    StatusColorPicker(color) { color = it }
                }
            },
            confirmButton = {
                TextButton(
                    onClick = { addingStatus = false; onAction(LeadPipelineAction.AddStatus(name, color)) },
                    enabled = name.isNotBlank(),
                ) { Text("Add") }
            },
            dismissButton = { TextButton(onClick = { addingStatus = false }) { Text("Cancel") } },
        )
    }
    deleting?.let { status ->
        AlertDialog(
            onDismissRequest = { deleting = null },
            title = { Text("Delete \"${status.name}\"?") },
            text = { Text("Its leads move back to the first status.") },
            confirmButton = {
                TextButton(onClick = { deleting = null; onAction(LeadPipelineAction.DeleteStatus(status)) }) {
                    Text("Delete", color = MaterialTheme.colorScheme.error)
                }
            },
            dismissButton = { TextButton(onClick = { deleting = null }) { Text("Cancel") } },
        )
    }
    state.selectedLead?.let { lead ->
        LeadDetailDialog(
            lead = lead,
            tasks = state.leadTasks,
            isLoadingTasks = state.isLoadingTasks,
            onDismiss = { onAction(LeadPipelineAction.CloseLead) },
            onEdit = { onAction(LeadPipelineAction.CloseLead); onEditLead(lead.id) },
            onOpenQuotes = { onAction(LeadPipelineAction.OpenQuotes) },
            onOpenProject = { onAction(LeadPipelineAction.OpenProject) },
            onAddTask = { title, emoji, due -> onAction(LeadPipelineAction.AddTask(title, emoji, due)) },
            onTaskToggle = { id, done -> onAction(LeadPipelineAction.ToggleTask(id, done)) },
            onDeleteTask = { onAction(LeadPipelineAction.DeleteTask(it)) },
        )
    }
}
