/*
 * Holds and updates the state of a screen for editing job templates grouped by stage: it loads the
 * list, creates and deletes jobs, and reorders jobs within a stage before saving. Every input
 * arrives through onAction, which either edits the single GlobalSettingsState flow or launches a
 * coroutine that calls a use case and folds its AppResult back into state. One-off effects
 * (snackbars, going back) go through a Channel exposed as a Flow. Reordering changes only `jobs`
 * and marks stages dirty, while `originalJobs` holds the last saved order, which saveOrder
 * advances and discardAndBack restores.
 */
package com.evradex.wc.presentation.screens.globalsettings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.evradex.wc.domain.usecase.globaljobs.CreateGlobalJobUseCase
import com.evradex.wc.domain.usecase.globaljobs.DeleteGlobalJobUseCase
import com.evradex.wc.domain.usecase.globaljobs.GetGlobalJobsUseCase
import com.evradex.wc.domain.usecase.globaljobs.ReorderGlobalJobsUseCase
import com.evradex.wc.shared.model.BookingStatus
import com.evradex.wc.shared.model.CreateGlobalJobRequest
import com.evradex.wc.shared.model.GlobalJob
import com.evradex.wc.shared.model.JobDepartment
import com.evradex.wc.shared.model.ReorderGlobalJobsRequest
import com.evradex.wc.shared.util.AppResult

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class GlobalSettingsViewModel(
    private val getGlobalJobsUseCase: GetGlobalJobsUseCase,
    private val createGlobalJobUseCase: CreateGlobalJobUseCase,
    private val deleteGlobalJobUseCase: DeleteGlobalJobUseCase,
    private val reorderGlobalJobsUseCase: ReorderGlobalJobsUseCase,
) : ViewModel() {

    private val _state = MutableStateFlow(GlobalSettingsState())
    val state: StateFlow<GlobalSettingsState> = _state.asStateFlow()

    /**
     * A default Channel has no buffer, so each send suspends until the screen's collector takes
     * the event, and no event is replayed to a later collector.
     */
    private val _uiEvent = Channel<GlobalSettingsUiEvent>()
    val uiEvent: Flow<GlobalSettingsUiEvent> = _uiEvent.receiveAsFlow()

    /**
     * Loading starts as soon as the ViewModel is created, so the screen needs no initial Load
     * action.
     */
    init { load() }

    fun onAction(action: GlobalSettingsAction) {
        when (action) {
            GlobalSettingsAction.Load                  -> load()
            GlobalSettingsAction.Retry                 -> load()
            is GlobalSettingsAction.ShowAddJobDialog   -> {
                // The department is preset from the stage; for example, opening the dialog for
                // SHOOT_DONE preselects EDITING_CREW.
                val defaultDept = defaultDeptForStage(action.stage)
                _state.update {
                    it.copy(
                        showAddJobDialog  = true,
                        dialogStage       = action.stage.name,
                        dialogTitle       = "",
                        dialogDepartment  = defaultDept,
                        dialogSpecialty   = null,
                    )
                }
            }
            GlobalSettingsAction.HideJobDialog         -> _state.update {
                // Department and stage are left as they were here because ShowAddJobDialog resets
                // them every time the dialog opens.
                it.copy(showAddJobDialog = false, dialogTitle = "", dialogSpecialty = null, isSavingJob = false)
            }
            is GlobalSettingsAction.OnTitleChange      -> _state.update { it.copy(dialogTitle = action.title) }
            is GlobalSettingsAction.OnDepartmentChange -> _state.update { it.copy(dialogDepartment = action.dept) }
            is GlobalSettingsAction.OnSpecialtyChange  -> _state.update { it.copy(dialogSpecialty = action.specialty) }
            GlobalSettingsAction.SaveJob               -> saveJob()
            is GlobalSettingsAction.RequestDelete      -> _state.update { it.copy(deletingJobId = action.jobId) }
            GlobalSettingsAction.CancelDelete          -> _state.update { it.copy(deletingJobId = null) }
            GlobalSettingsAction.ConfirmDelete         -> executeDelete()
            is GlobalSettingsAction.MoveJob            -> moveJob(action.jobId, action.stageName, action.direction)
            is GlobalSettingsAction.SetStageOrder      -> setStageOrder(action.stageName, action.orderedIds)
            // While an order save is running, back is ignored; if there are unsaved reorders, the
            // discard dialog is shown; otherwise the screen navigates back.
            GlobalSettingsAction.AttemptBack           -> attemptBack()
            GlobalSettingsAction.SaveOrder             -> saveOrder()
            GlobalSettingsAction.DiscardAndBack        -> discardAndBack()
            GlobalSettingsAction.CancelDiscard         -> _state.update { it.copy(showDiscardDialog = false) }
        }
    }

    /**
     * BOOKED and the two editing stages get a crew department, and every other status falls back
     * to OWNER_LM.
     */
    private fun defaultDeptForStage(stage: BookingStatus): JobDepartment = when (stage) {
        BookingStatus.BOOKED     -> JobDepartment.SHOOT_CREW
        BookingStatus.SHOOT_DONE -> JobDepartment.EDITING_CREW
        BookingStatus.EDITING    -> JobDepartment.EDITING_CREW
        else                     -> JobDepartment.OWNER_LM
    }

    private fun load() {
        // The old error is cleared before the request starts, so Retry hides the message while
        // loading.
        _state.update { it.copy(isLoading = true, errorMessage = null) }
        viewModelScope.launch {
            when (val result = getGlobalJobsUseCase()) {
                is AppResult.Success -> _state.update {
                    // Both lists take the fresh data and the dirty flags are cleared, so a reload
                    // also discards any unsaved reordering.
                    it.copy(
                        jobs          = result.data,
                        originalJobs  = result.data,
                        isLoading     = false,
                        isOrderDirty  = false,
                        dirtyStages   = emptySet(),
                    )
                }
                is AppResult.Failure -> _state.update {
                    // On failure, the jobs already shown are kept and only the error text is set.
                    it.copy(isLoading = false, errorMessage = "Failed to load job templates")
                }
                else -> Unit
            }
        }
    }

    private fun saveJob() {
        // The dialog fields are read before the coroutine starts, so typing after Save does not
        // change the request.
        val s = _state.value
        // A blank title is ignored without feedback, and the dialog stays open.
        if (s.dialogTitle.isBlank()) return
        _state.update { it.copy(isSavingJob = true) }
        viewModelScope.launch {
            val request = CreateGlobalJobRequest(
                stageName           = s.dialogStage,
                title               = s.dialogTitle.trim(),
                department          = s.dialogDepartment,
                specialty           = s.dialogSpecialty,
            )
            when (val result = createGlobalJobUseCase(request)) {
                is AppResult.Success -> _state.update {
                    // The new job is added to both lists, so it does not count as an unsaved
                    // reorder.
                    it.copy(
                        jobs           = it.jobs + result.data,
                        originalJobs   = it.originalJobs + result.data,
                        showAddJobDialog = false,
                        isSavingJob    = false,
                    )
                }
                is AppResult.Failure -> {
                    // The dialog stays open with its input so the user can retry.
                    _state.update { it.copy(isSavingJob = false) }
                    _uiEvent.send(GlobalSettingsUiEvent.ShowSnackbar("Failed to create job"))
                }
                else -> Unit
            }
        }
    }

    private fun executeDelete() {
        // A null id means no delete is awaiting confirmation. The id is cleared before the call so
        // the confirm dialog closes at once.
        val jobId = _state.value.deletingJobId ?: return
        _state.update { it.copy(deletingJobId = null) }
        viewModelScope.launch {
            // On success the job is removed from both lists, and dirtyStages is left unchanged.
            when (val result = deleteGlobalJobUseCase(jobId)) {
                is AppResult.Success -> _state.update { st ->
                    st.copy(
                        jobs        = st.jobs.filter { it.id != jobId },
                        originalJobs = st.originalJobs.filter { it.id != jobId },
                    )
                }
                is AppResult.Failure -> _uiEvent.send(
                    GlobalSettingsUiEvent.ShowSnackbar("Failed to delete job")
                )
                else -> Unit
            }
        }
    }

    // Move a job up (direction=-1) or down (direction=1) within its stage list.
    private fun moveJob(jobId: String, stageName: String, direction: Int) {
        // Sorting by orderIndex makes idx the job's position in the displayed order, not in the
        // flat list.
        val stageJobs = _state.value.jobs
            .filter { it.stageName == stageName }
            .sortedBy { it.orderIndex }
        val idx = stageJobs.indexOfFirst { it.id == jobId }
        if (idx < 0) return
        val newIdx = idx + direction
        // A move past either end is ignored; for example, direction -1 at idx 0 gives -1.
        if (newIdx < 0 || newIdx >= stageJobs.size) return

        val swapped = stageJobs.toMutableList()
        val tmp = swapped[idx]; swapped[idx] = swapped[newIdx]; swapped[newIdx] = tmp

        // Build new flat list, updating orderIndex for every job in this stage
        val updatedJobs = _state.value.jobs.toMutableList()
        // Every job in the stage gets its position as the new orderIndex, so old gaps or
        // duplicates are normalised. With A,B,C at 0,1,2, moving B up gives B=0, A=1, C=2.
        swapped.forEachIndexed { newOrder, job ->
            val globalIdx = updatedJobs.indexOfFirst { it.id == job.id }
            if (globalIdx >= 0) updatedJobs[globalIdx] = job.copy(orderIndex = newOrder)
        }

        // The stage stays dirty even if a later move restores the original order; only a save or
        // discard clears it.
        _state.update {
            it.copy(
                jobs        = updatedJobs,
                isOrderDirty = true,
                dirtyStages = it.dirtyStages + stageName,
            )
        }
    }

    private fun attemptBack() {
        val s = _state.value
        if (s.isSavingOrder) return
        if (s.isOrderDirty) {
            _state.update { it.copy(showDiscardDialog = true) }
        } else {
            viewModelScope.launch { _uiEvent.send(GlobalSettingsUiEvent.NavigateBack) }
        }
    }

    /**
     * Jobs and dirty stages are captured before the coroutine starts, so later edits are not sent.
     * On success `originalJobs` takes this snapshot's order; later edits stay dirty.
     */
    private fun saveOrder() {
        val s = _state.value
        if (!s.isOrderDirty || s.isSavingOrder) return
        // The dialog flag is cleared in the next update, so this records whether to navigate back
        // after a successful save.
        val wasFromDialog = s.showDiscardDialog
        val jobsSnapshot = s.jobs
        val stagesToSave = s.dirtyStages
        _state.update { it.copy(isSavingOrder = true, showDiscardDialog = false) }
        viewModelScope.launch {
            var hasError = false
            // Stages are sent one after another, and a failure does not stop the loop, so some
            // stages may already be saved when an error is reported.
            stagesToSave.forEach { stageName ->
                val orderedIds = jobsSnapshot
                    .filter { it.stageName == stageName }
                    .sortedBy { it.orderIndex }
                    .map { it.id }
                when (reorderGlobalJobsUseCase(ReorderGlobalJobsRequest(stageName, orderedIds))) {
                    is AppResult.Failure -> hasError = true
                    is AppResult.Success -> Unit
                    AppResult.Loading -> Unit
                }
            }
            if (hasError) {
                // After any failure every stage stays dirty, so the next save resends all of them,
                // including those that succeeded.
                _state.update { it.copy(isSavingOrder = false) }
                _uiEvent.send(GlobalSettingsUiEvent.ShowSnackbar("Failed to save order"))
            } else {
                _state.update {
                    // The saved order goes into the original list; jobs added or deleted and
                    // stages moved while the save ran stay as they are.
                    val saved = it.originalJobs.map { j -> jobsSnapshot.firstOrNull { s -> s.id == j.id } ?: j }
                    // A stage stays dirty only if its current jobs differ from the saved list for
                    // that stage. This happens when the user moved a job in that stage after the
                    // snapshot was taken.
                    val stillDirty = it.dirtyStages.filterTo(mutableSetOf()) { st ->
                        it.jobs.filter { j -> j.stageName == st } != saved.filter { j -> j.stageName == st }
                    }
                    it.copy(
                        originalJobs = saved,
                        isOrderDirty = stillDirty.isNotEmpty(),
                        dirtyStages  = stillDirty,
                        isSavingOrder = false,
                    )
                }
                // The screen navigates back only when the save started from the discard dialog and
                // every stage succeeded.
                if (wasFromDialog) _uiEvent.send(GlobalSettingsUiEvent.NavigateBack)
            }
        }
    }

    // Accepts the full ordered ID list for a stage and marks the stage dirty.
    private fun setStageOrder(stageName: String, orderedIds: List<String>) {
        // Ids that are not found are skipped, and jobs in the stage that are missing from
        // orderedIds keep their old orderIndex.
        val updatedJobs = _state.value.jobs.toMutableList()
        orderedIds.forEachIndexed { newIndex, id ->
            val pos = updatedJobs.indexOfFirst { it.id == id }
            if (pos >= 0) updatedJobs[pos] = updatedJobs[pos].copy(orderIndex = newIndex)
        }
        _state.update { it.copy(jobs = updatedJobs, isOrderDirty = true, dirtyStages = it.dirtyStages + stageName) }
    }

    private fun discardAndBack() {
        // originalJobs already includes the jobs created and deleted since loading, so discarding
        // undoes only the order changes.
        val original = _state.value.originalJobs
        _state.update {
            it.copy(
                jobs             = original,
                isOrderDirty     = false,
                dirtyStages      = emptySet(),
                showDiscardDialog = false,
            )
        }
        // Navigation follows the discard without waiting for any request.
        viewModelScope.launch { _uiEvent.send(GlobalSettingsUiEvent.NavigateBack) }
    }
}
