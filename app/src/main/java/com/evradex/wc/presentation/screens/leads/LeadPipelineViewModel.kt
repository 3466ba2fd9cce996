package com.evradex.wc.presentation.screens.leads

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evradex.wc.data.local.TokenStorage
import com.evradex.wc.domain.repository.BookingRepository
import com.evradex.wc.domain.repository.InvoiceRepository
import com.evradex.wc.domain.repository.LeadRepository
import com.evradex.wc.domain.repository.LeadStatusRepository
import com.evradex.wc.domain.repository.TaskRepository
import com.evradex.wc.domain.usecase.leads.GetAllLeadsUseCase
import com.evradex.wc.domain.usecase.leads.UpdateLeadStatusUseCase
import com.evradex.wc.domain.usecase.tasks.CreateTaskUseCase
import com.evradex.wc.domain.usecase.tasks.DeleteTaskUseCase
import com.evradex.wc.domain.usecase.tasks.GetMyTasksByLeadUseCase
import com.evradex.wc.domain.usecase.tasks.MarkTaskDoneUseCase
import com.evradex.wc.shared.model.CreateLeadStatusRequest
import com.evradex.wc.shared.model.CreateTaskRequest
import com.evradex.wc.shared.model.Lead
import com.evradex.wc.shared.model.LeadStatus
import com.evradex.wc.shared.model.ReorderLeadStatusesRequest
import com.evradex.wc.shared.model.UpdateLeadStatusPatchRequest
import com.evradex.wc.shared.model.UpdateLeadStatusRequest
import com.evradex.wc.shared.util.AppResult
import com.evradex.wc.shared.util.ErrorMessages
import com.evradex.wc.shared.util.onFailure
import com.evradex.wc.shared.util.onSuccess
import com.evradex.wc.util.LeadFocusManager
import com.evradex.wc.util.RefreshManager
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The lead pipeline: status columns and their leads, the list view, "View all" for one column and
 * the lead detail dialog with the lead's tasks. Changes trigger RefreshManager so the overviews
 * reload; a refresh from elsewhere reloads this board silently. A lead focus requested through
 * LeadFocusManager opens that lead once the board has loaded and is on screen.
 *
 * tokenStorage is taken as the factory passes it; the session itself is read by the services.
 */
class LeadPipelineViewModel(
    private val getAllLeadsUseCase: GetAllLeadsUseCase,
    private val updateLeadStatusUseCase: UpdateLeadStatusUseCase,
    private val getMyTasksByLeadUseCase: GetMyTasksByLeadUseCase,
    private val markTaskDoneUseCase: MarkTaskDoneUseCase,
    private val createTaskUseCase: CreateTaskUseCase,
    private val deleteTaskUseCase: DeleteTaskUseCase,
    private val leadStatusRepository: LeadStatusRepository,
    private val taskRepository: TaskRepository,
    @Suppress("unused") tokenStorage: TokenStorage,
    private val leadRepository: LeadRepository,
    private val bookingRepository: BookingRepository,
    private val invoiceRepository: InvoiceRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(LeadPipelineState())
    val state: StateFlow<LeadPipelineState> = _state.asStateFlow()

    private val _uiEvent = Channel<LeadPipelineUiEvent>(Channel.BUFFERED)
    val uiEvent: Flow<LeadPipelineUiEvent> = _uiEvent.receiveAsFlow()

    /**
     * Loads and column or card changes take turns, so a reload that began before a change cannot
     * put the board back as it was.
     */
    private val board = Mutex()

    init {
        load()
        viewModelScope.launch { RefreshManager.refreshTrigger.collect { load(silent = true) } }
    }

    fun onAction(action: LeadPipelineAction) {
        when (action) {
            LeadPipelineAction.Refresh -> load()
            is LeadPipelineAction.SetQuery -> _state.update { it.copy(query = action.query) }
            is LeadPipelineAction.ToggleStatusFilter -> _state.update {
                val ids = it.filterStatusIds
                it.copy(filterStatusIds = if (action.statusId in ids) ids - action.statusId else ids + action.statusId)
            }
            LeadPipelineAction.ClearFilter -> _state.update { it.copy(filterStatusIds = emptySet()) }
            is LeadPipelineAction.SetListView -> _state.update { it.copy(isListView = action.isList) }
            is LeadPipelineAction.ChangeStatus -> changeStatus(action.leadId, action.statusId)
            is LeadPipelineAction.ReorderStatuses -> reorderStatuses(action.statuses)
            is LeadPipelineAction.AddStatus -> addStatus(action.name, action.color)
            is LeadPipelineAction.RenameStatus -> patchStatus(action.statusId, UpdateLeadStatusPatchRequest(name = action.name))
            is LeadPipelineAction.ChangeStatusColor ->
                patchStatus(action.statusId, UpdateLeadStatusPatchRequest(color = action.color))
            is LeadPipelineAction.DeleteStatus -> deleteStatus(action.status)
            is LeadPipelineAction.FocusColumn -> _state.update { it.copy(focusedStatusId = action.statusId) }
            is LeadPipelineAction.SelectLead -> selectLead(action.lead)
            LeadPipelineAction.CloseLead -> _state.update { it.copy(selectedLead = null, leadTasks = emptyList()) }
            is LeadPipelineAction.AddTask -> addTask(action.title, action.emoji, action.dueDate)
            is LeadPipelineAction.ToggleTask -> toggleTask(action.taskId, action.done)
            is LeadPipelineAction.DeleteTask -> deleteTask(action.taskId)
            LeadPipelineAction.OpenQuotes -> openQuotes()
            LeadPipelineAction.OpenProject -> openProject()
        }
    }

    /**
     * Columns and leads, then the open-task summaries and, from bookings and invoices, each lead's
     * booking and amount. Only a failure of the columns or leads is shown, and only when loud.
     */
    private fun load(silent: Boolean = false) {
        if (!silent) _state.update { it.copy(isLoading = true) }
        viewModelScope.launch { board.withLock { loadBoard(silent) } }
    }

    /** Runs [block] once the board is free. */
    private fun launchOnBoard(block: suspend () -> Unit) = viewModelScope.launch { board.withLock { block() } }

    private suspend fun loadBoard(silent: Boolean) {
        val statuses = leadStatusRepository.getAll()
        val leads = getAllLeadsUseCase()
        statuses.onSuccess { s -> _state.update { it.copy(statuses = s) } }
        leads.onSuccess { l -> _state.update { it.copy(leads = l, error = null) } }
        ((statuses as? AppResult.Failure) ?: (leads as? AppResult.Failure))?.let { failure ->
            val message = ErrorMessages.forGeneric(failure.exception.message)
            _state.update { it.copy(error = message) }
            if (!silent) _uiEvent.send(LeadPipelineUiEvent.ShowError(message))
        }
        loadSummaries()
        loadAmounts()
        _state.update { it.copy(isLoading = false) }
    }

    private suspend fun loadSummaries() {
        taskRepository.getLeadTaskSummaries().onSuccess { list ->
            _state.update { s ->
                s.copy(
                    taskCounts = list.associate { it.leadId to it.activeCount },
                    taskEmojis = list.associate { it.leadId to it.emojis },
                )
            }
        }
    }

    /** A lead's amount is its booking's invoiced total when there is one, else its budget. */
    private suspend fun loadAmounts() {
        val bookingIds = (bookingRepository.getAll() as? AppResult.Success)?.data
            ?.associate { it.leadId to it.id } ?: _state.value.bookingIds
        val totals = (invoiceRepository.getAll() as? AppResult.Success)?.data
            ?.associate { it.bookingId to it.totalAmount } ?: emptyMap()
        _state.update { s ->
            s.copy(
                bookingIds = bookingIds,
                leadAmounts = s.leads.mapNotNull { lead ->
                    val invoiced = bookingIds[lead.id]?.let { totals[it] }?.takeIf { it > 0 }
                    (invoiced ?: lead.budget)?.let { lead.id to it }
                }.toMap(),
            )
        }
    }

    /**
     * Opens the lead asked for through LeadFocusManager once the leads are in. The screen calls it
     * while it shows this board, so a pipeline hidden in the back stack leaves the request pending;
     * a lead this board does not hold stays pending for the next load.
     */
    fun applyPendingFocus() {
        val leadId = LeadFocusManager.pendingFocus.value ?: return
        val s = _state.value
        if (s.isLoading) return
        val lead = s.leads.firstOrNull { it.id == leadId } ?: return
        LeadFocusManager.consume()
        _state.update { it.copy(query = "", filterStatusIds = emptySet(), focusedStatusId = null) }
        selectLead(lead)
    }

    /** Moves the card at once and puts it back if the server refuses. */
    private fun changeStatus(leadId: String, statusId: String) {
        val s = _state.value
        val lead = s.leads.firstOrNull { it.id == leadId } ?: return
        val status = s.statuses.firstOrNull { it.id == statusId } ?: return
        if (lead.customStatus?.id == statusId) return
        _state.update { st ->
            st.copy(
                leads = st.leads.map { if (it.id == leadId) it.copy(customStatus = status, statusName = status.name) else it },
                syncingLeadIds = st.syncingLeadIds + leadId,
            )
        }
        viewModelScope.launch {
            board.withLock {
                updateLeadStatusUseCase(leadId, UpdateLeadStatusRequest(customStatusId = statusId))
                    .onSuccess { updated -> replaceLead(updated); RefreshManager.triggerRefresh() }
                    .onFailure { e ->
                        replaceLead(lead)
                        _uiEvent.send(LeadPipelineUiEvent.ShowError(ErrorMessages.extractServerMessage(e.message)))
                    }
            }
            _state.update { it.copy(syncingLeadIds = it.syncingLeadIds - leadId) }
        }
    }

    private fun replaceLead(lead: Lead) = _state.update { s ->
        s.copy(
            leads = s.leads.map { if (it.id == lead.id) lead else it },
            selectedLead = if (s.selectedLead?.id == lead.id) lead else s.selectedLead,
        )
    }

    /** Column order can change only while no column filter is set, so the order sent is the whole board. */
    private fun reorderStatuses(newOrder: List<LeadStatus>) {
        val before = _state.value.statuses
        if (_state.value.filterStatusIds.isNotEmpty() || newOrder.map { it.id } == before.map { it.id }) return
        _state.update { it.copy(statuses = newOrder + before.filter { s -> newOrder.none { it.id == s.id } }, isReordering = true) }
        viewModelScope.launch {
            board.withLock {
                leadStatusRepository.reorder(ReorderLeadStatusesRequest(newOrder.map { it.id }))
                    .onSuccess { saved -> _state.update { it.copy(statuses = saved) } }
                    .onFailure { e ->
                        _state.update { it.copy(statuses = before) }
                        _uiEvent.send(LeadPipelineUiEvent.ShowError(ErrorMessages.extractServerMessage(e.message)))
                    }
            }
            _state.update { it.copy(isReordering = false) }
        }
    }

    private fun addStatus(name: String, color: String) {
        launchOnBoard {
            leadStatusRepository.create(CreateLeadStatusRequest(name.trim(), color))
                .onSuccess { created ->
                    _state.update { it.copy(statuses = it.statuses + created) }
                    _uiEvent.send(LeadPipelineUiEvent.ShowSnackbar("Status \"${created.name}\" added"))
                }
                .onFailure { e -> _uiEvent.send(LeadPipelineUiEvent.ShowError(ErrorMessages.extractServerMessage(e.message))) }
        }
    }

    /** A rename or recolour; the cards in that column take the new name and colour. */
    private fun patchStatus(statusId: String, request: UpdateLeadStatusPatchRequest) {
        launchOnBoard {
            leadStatusRepository.update(statusId, request.copy(name = request.name?.trim()))
                .onSuccess { updated ->
                    _state.update { s ->
                        s.copy(
                            statuses = s.statuses.map { if (it.id == statusId) updated else it },
                            leads = s.leads.map { lead ->
                                if (lead.customStatus?.id != statusId) lead
                                else lead.copy(statusName = updated.name,
                                    customStatus = lead.customStatus?.copy(name = updated.name, color = updated.color))
                            },
                        )
                    }
                    RefreshManager.triggerRefresh()
                }
                .onFailure { e -> _uiEvent.send(LeadPipelineUiEvent.ShowError(ErrorMessages.extractServerMessage(e.message))) }
        }
    }

    /** The server moves the column's leads back to "New", so the board reloads after a delete. */
    private fun deleteStatus(status: LeadStatus) {
        launchOnBoard {
            leadStatusRepository.delete(status.id)
                .onSuccess {
                    _state.update { s ->
                        s.copy(
                            statuses = s.statuses.filterNot { it.id == status.id },
                            filterStatusIds = s.filterStatusIds - status.id,
                            focusedStatusId = s.focusedStatusId?.takeIf { it != status.id },
                        )
                    }
                    _uiEvent.send(LeadPipelineUiEvent.ShowSnackbar("Status \"${status.name}\" deleted"))
                    RefreshManager.triggerRefresh()
                }
                .onFailure { e -> _uiEvent.send(LeadPipelineUiEvent.ShowError(ErrorMessages.extractServerMessage(e.message))) }
        }
    }

    /** Opens the dialog with the card's data at once, then the lead as stored and my tasks on it. */
    private fun selectLead(lead: Lead) {
        _state.update { it.copy(selectedLead = lead, leadTasks = emptyList(), isLoadingTasks = true) }
        viewModelScope.launch {
            leadRepository.getById(lead.id).onSuccess { fresh -> replaceLead(fresh) }
            getMyTasksByLeadUseCase(lead.id)
                .onSuccess { tasks -> _state.update { if (it.selectedLead?.id == lead.id) it.copy(leadTasks = tasks) else it } }
                .onFailure { e -> _uiEvent.send(LeadPipelineUiEvent.ShowError(ErrorMessages.forGeneric(e.message))) }
            _state.update { it.copy(isLoadingTasks = false) }
        }
    }

    /** A blank title is ignored. */
    private fun addTask(title: String, emoji: String?, dueDate: String?) {
        val lead = _state.value.selectedLead ?: return
        if (title.isBlank()) return
        viewModelScope.launch {
            createTaskUseCase(CreateTaskRequest(title = title.trim(), emoji = emoji, leadId = lead.id,
                dueDate = dueDate?.trim()?.ifEmpty { null }))
                .onSuccess { task -> _state.update { it.copy(leadTasks = it.leadTasks + task) }; tasksChanged() }
                .onFailure { e -> _uiEvent.send(LeadPipelineUiEvent.ShowError(ErrorMessages.extractServerMessage(e.message))) }
        }
    }

    private fun toggleTask(taskId: String, done: Boolean) {
        viewModelScope.launch {
            markTaskDoneUseCase(taskId, done)
                .onSuccess { task ->
                    _state.update { s -> s.copy(leadTasks = s.leadTasks.map { if (it.id == task.id) task else it }) }
                    tasksChanged()
                }
                .onFailure { e -> _uiEvent.send(LeadPipelineUiEvent.ShowError(ErrorMessages.extractServerMessage(e.message))) }
        }
    }

    private fun deleteTask(taskId: String) {
        viewModelScope.launch {
            deleteTaskUseCase(taskId)
                .onSuccess {
                    _state.update { s -> s.copy(leadTasks = s.leadTasks.filterNot { it.id == taskId }) }
                    tasksChanged()
                }
                .onFailure { e -> _uiEvent.send(LeadPipelineUiEvent.ShowError(ErrorMessages.extractServerMessage(e.message))) }
        }
    }

    /** The cards' task counts and emojis follow, and the overviews reload. */
    private suspend fun tasksChanged() {
        loadSummaries()
        RefreshManager.triggerRefresh()
    }

    /** The quotes of the open lead, with its booking when it has one. */
    private fun openQuotes() {
        val lead = _state.value.selectedLead ?: return
        viewModelScope.launch {
            _uiEvent.send(LeadPipelineUiEvent.NavigateToQuotes(lead.id, lead.fullName, lead.email.orEmpty(),
                _state.value.bookingIds[lead.id]))
        }
    }

    /**
     * The project of the open lead: its booking is made first when it has none, on the board's turn
     * so that a reload begun earlier cannot drop the new booking from [LeadPipelineState.bookingIds].
     */
    private fun openProject() {
        val lead = _state.value.selectedLead ?: return
        launchOnBoard {
            bookingRepository.ensureForLead(lead.id)
                .onSuccess { booking ->
                    _state.update { it.copy(bookingIds = it.bookingIds + (lead.id to booking.id)) }
                    _uiEvent.send(LeadPipelineUiEvent.NavigateToProject(booking.id))
                }
                .onFailure { e -> _uiEvent.send(LeadPipelineUiEvent.ShowError(ErrorMessages.extractServerMessage(e.message))) }
        }
    }
}
