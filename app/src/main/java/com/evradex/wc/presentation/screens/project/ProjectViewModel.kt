/*
 * Turns each ProjectAction from the screen into a change of ProjectState, a server call, or both.
 * Field edits and dialog flags change state directly inside onAction. Server work is launched in
 * viewModelScope, and each success is merged back into _state with update. Failures send a
 * snackbar message through the _uiEvent channel. All calls use the id stored by Load, and load()
 * fetches the booking and its parts together. The crew dialog and the journey editor edit local
 * copies, which are compared with the loaded lists only on save. The is…Saving flags are set
 * before a launch so that a repeated tap is ignored.
 */
package com.evradex.wc.presentation.screens.project

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evradex.wc.data.session.SessionManager
import com.evradex.wc.domain.repository.BookingRepository
import com.evradex.wc.domain.repository.GlobalJobRepository
import com.evradex.wc.domain.repository.InvoiceRepository
import com.evradex.wc.domain.repository.ProjectExpenseRepository
import com.evradex.wc.domain.repository.UserRepository
import com.evradex.wc.domain.usecase.bookings.CreateBookingJobUseCase
import com.evradex.wc.domain.usecase.bookings.DeleteBookingJobUseCase
import com.evradex.wc.domain.usecase.bookings.GetBookingJobsUseCase
import com.evradex.wc.domain.usecase.bookings.ToggleBookingJobUseCase
import com.evradex.wc.domain.usecase.leads.GetAllLeadsUseCase
import com.evradex.wc.domain.usecase.tasks.CreateTaskUseCase
import com.evradex.wc.domain.usecase.tasks.DeleteTaskUseCase
import com.evradex.wc.domain.usecase.tasks.GetMyTasksByBookingUseCase
import com.evradex.wc.domain.usecase.tasks.MarkTaskDoneUseCase
import com.evradex.wc.shared.model.BookingDeliverable
import com.evradex.wc.shared.model.BookingJob
import com.evradex.wc.shared.model.BookingStatus
import com.evradex.wc.shared.model.CreateBookingJobRequest
import com.evradex.wc.shared.model.CreateDeliverableRequest
import com.evradex.wc.shared.model.CreateProjectExpenseRequest
import com.evradex.wc.shared.model.CreateTaskRequest
import com.evradex.wc.shared.model.CrewRole
import com.evradex.wc.shared.model.DeliverableStatus
import com.evradex.wc.shared.model.JobDepartment
import com.evradex.wc.shared.model.JobPositionUpdate
import com.evradex.wc.shared.model.JobSpecialty
import com.evradex.wc.shared.model.ReorderBookingJobsRequest
import com.evradex.wc.shared.model.UpdateDeliverableRequest
import com.evradex.wc.shared.model.User
import com.evradex.wc.shared.util.AppResult
import com.evradex.wc.util.RefreshManager
import kotlinx.coroutines.async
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
import java.time.LocalDate
import java.time.format.DateTimeParseException

/**
 * Runs one booking from BOOKED to CLOSED. The booking id comes with [ProjectAction.Load]; the
 * factory passes no parameters. The loaders, the stage advance, the crew commit and the job
 * removal live in the ProjectViewModel*.kt / Load*.kt files as extensions of this class.
 */
class ProjectViewModel(
    internal val bookingRepository: BookingRepository,
    internal val expenseRepository: ProjectExpenseRepository,
    internal val globalJobRepository: GlobalJobRepository,
    internal val invoiceRepository: InvoiceRepository,
    internal val userRepository: UserRepository,
    internal val getBookingJobsUseCase: GetBookingJobsUseCase,
    internal val getAllLeadsUseCase: GetAllLeadsUseCase,
    internal val getMyTasksByBookingUseCase: GetMyTasksByBookingUseCase,
    private val createBookingJobUseCase: CreateBookingJobUseCase,
    private val toggleBookingJobUseCase: ToggleBookingJobUseCase,
    private val deleteBookingJobUseCase: DeleteBookingJobUseCase,
    private val createTaskUseCase: CreateTaskUseCase,
    private val markTaskDoneUseCase: MarkTaskDoneUseCase,
    private val deleteTaskUseCase: DeleteTaskUseCase,
) : ViewModel() {

    /** One tickable line of the stage journey: a stage job, or a deliverable (editing stage). */
    sealed interface JourneyItem {
        /**
         * The stage the line is listed under in the journey.
         */
        val stage: BookingStatus
        /**
         * True once the line counts as finished for its stage.
         */
        val isDone: Boolean

        data class Job(val job: BookingJob) : JourneyItem {
            /**
             * BookingStatus.valueOf throws IllegalArgumentException when stageName is not the
             * exact name of an enum entry.
             */
            override val stage: BookingStatus get() = BookingStatus.valueOf(job.stageName)
            override val isDone: Boolean get() = job.isDone
        }

        data class Deliverable(val deliverable: BookingDeliverable) : JourneyItem {
            /**
             * Every deliverable is listed under EDITING, whatever its type.
             */
            override val stage: BookingStatus get() = BookingStatus.EDITING
            /**
             * Only COMPLETED counts as done; any other status leaves the line open.
             */
            override val isDone: Boolean get() = deliverable.status == DeliverableStatus.COMPLETED
        }
    }

    /**
     * Stays empty until ProjectAction.Load sets it. load() does nothing while it is blank, and
     * every repository and use-case call below passes this value.
     */
    internal var bookingId: String = ""

    /**
     * Kept internal rather than private so that code outside this class body in the module can
     * update it. The screen only reads the read-only state.
     */
    internal val _state = MutableStateFlow(ProjectState())
    val state: StateFlow<ProjectState> = _state.asStateFlow()

    /**
     * With a buffered channel, send suspends only when the buffer is full. receiveAsFlow hands
     * each event to one collector once, so a snackbar is not shown again the way a StateFlow value
     * would be.
     */
    internal val _uiEvent = Channel<ProjectUiEvent>(Channel.BUFFERED)
    val uiEvent: Flow<ProjectUiEvent> = _uiEvent.receiveAsFlow()

    // Seeding reads the jobs it must skip from state; one seeding at a time keeps two runs from
    // copying the same template.
    private val seedLock = Mutex()

    fun onAction(action: ProjectAction) {
        // Simple cases change state at once inside _state.update. Cases that call the server
        // launch a coroutine and merge the answer when it arrives.
        when (action) {
            is ProjectAction.Load -> { bookingId = action.bookingId; load() }
            // Both actions reload with the stored bookingId, because they carry no id of their
            // own.
            ProjectAction.Retry, ProjectAction.Refresh -> load()
            is ProjectAction.ExpandStage -> _state.update { it.copy(expandedStage = action.stage) }
            is ProjectAction.SelectDay -> _state.update { it.copy(selectedDayIndex = action.index) }

            is ProjectAction.RequestStageAdvance -> {
                // Stages only move one step forward from the current one.
                val current = _state.value.booking?.status ?: return
                // The target must sit exactly one enum position after the current status. With the
                // current status at ordinal 2, only a target at ordinal 3 passes; a skip or a step
                // back is ignored without a message.
                if (action.target.ordinal != current.ordinal + 1) return
                // This only records the target so the screen can ask for confirmation; nothing is
                // sent until ConfirmStageAdvance.
                _state.update { it.copy(pendingStageAdvance = action.target) }
            }
            ProjectAction.ConfirmStageAdvance -> {
                val target = _state.value.pendingStageAdvance ?: return
                // The flag is set before the launch, so a second confirm tap that arrives before
                // the coroutine runs returns here.
                if (_state.value.isStageSaving) return
                _state.update { it.copy(isStageSaving = true) }
                viewModelScope.launch { runConfirmStageAdvance(target) }
            }
            ProjectAction.CancelStageAdvance -> _state.update { it.copy(pendingStageAdvance = null) }
            ProjectAction.RequestFastForwardClose -> {
                // Only a booking that is already CLOSED is refused here.
                if (_state.value.booking?.status == BookingStatus.CLOSED) return
                _state.update { it.copy(showFastForwardConfirm = true) }
            }
            // fastForwardClose checks isStageSaving itself, so this needs no guard here.
            ProjectAction.ConfirmFastForwardClose -> fastForwardClose()
            ProjectAction.CancelFastForwardClose -> _state.update { it.copy(showFastForwardConfirm = false) }

            // Both entry points open the same dialog, rebuilt from the saved crew each time.
            ProjectAction.ShowManageCrewDialog, ProjectAction.OpenCrewDialogFromDeliverable -> openCrewDialog()
            // Closes at once without comparing changes, unlike AttemptHideCrewDialog.
            ProjectAction.HideManageCrewDialog -> _state.update { it.copy(showCrewDialog = false, showDiscardCrewDialog = false) }
            ProjectAction.AttemptHideCrewDialog -> _state.update {
                // crewChanges gives removed ids, new rows and leader changes. When all three are
                // empty there is nothing to lose, so the dialog closes; otherwise the discard
                // prompt is shown.
                if (crewChanges().let { c -> c.first.isEmpty() && c.second.isEmpty() && c.third.isEmpty() }) it.copy(showCrewDialog = false)
                else it.copy(showDiscardCrewDialog = true)
            }
            // dialogCrew is left as it is, but openCrewDialog rebuilds it from the saved crew the
            // next time the dialog opens.
            ProjectAction.ConfirmDiscardCrew -> _state.update { it.copy(showCrewDialog = false, showDiscardCrewDialog = false) }
            ProjectAction.CancelDiscardCrew -> _state.update { it.copy(showDiscardCrewDialog = false) }
            is ProjectAction.SetDialogActiveRole -> _state.update { it.copy(dialogActiveRole = action.role) }
            is ProjectAction.SetDialogActiveEditingRole -> _state.update { it.copy(dialogActiveEditingRole = action.role) }
            is ProjectAction.ToggleDialogCrew -> toggleDialogCrew(action.member, action.role)
            is ProjectAction.OnDialogShootFreelanceNameChange -> _state.update { it.copy(dialogShootFreelanceName = action.name) }
            is ProjectAction.OnDialogEditingFreelanceNameChange -> _state.update { it.copy(dialogEditingFreelanceName = action.name) }
            is ProjectAction.SetDialogDayDate -> _state.update { it.copy(dialogDayDate = action.date) }
            // The editing flag picks the name field and the role that addFreelancer uses.
            ProjectAction.AddShootFreelancer -> addFreelancer(editing = false)
            ProjectAction.AddEditingFreelancer -> addFreelancer(editing = true)
            is ProjectAction.RemoveDialogCrew -> _state.update { it.copy(dialogCrew = it.dialogCrew.filter { c -> c.uid != action.uid }) }
            is ProjectAction.SetDialogLeader -> setDialogLeader(action.uid, action.role)
            ProjectAction.SaveManageCrew -> saveCrew()
            is ProjectAction.RemoveCrewMember -> viewModelScope.launch {
                // The crew is reloaded whether or not the removal succeeded, so the list matches
                // the server either way.
                if (bookingRepository.removeCrew(bookingId, action.crewId) !is AppResult.Success) snackbar("Failed to remove crew member")
                reloadCrew()
            }
            is ProjectAction.SetCrewLeader -> viewModelScope.launch {
                // As with removal, the crew is reloaded after both success and failure.
                if (bookingRepository.setCrewLeader(bookingId, action.crewId, action.isLeader) !is AppResult.Success) snackbar("Failed to set leader")
                reloadCrew()
            }

            ProjectAction.ShowAddDeliverableDialog -> _state.update {
                // Title and notes are cleared on each open, while type and priority keep their
                // last values.
                it.copy(showAddDeliverableDialog = true, deliverableTitle = "", deliverableNotes = "")
            }
            ProjectAction.HideAddDeliverableDialog -> _state.update { it.copy(showAddDeliverableDialog = false) }
            is ProjectAction.OnDeliverableTypeChange -> _state.update { it.copy(deliverableType = action.type) }
            is ProjectAction.OnDeliverableTitleChange -> _state.update { it.copy(deliverableTitle = action.title) }
            is ProjectAction.OnDeliverableNotesChange -> _state.update { it.copy(deliverableNotes = action.notes) }
            is ProjectAction.OnDeliverablePriorityChange -> _state.update { it.copy(deliverablePriority = action.priority) }
            ProjectAction.SaveDeliverable -> saveDeliverable()
            is ProjectAction.UpdateDeliverableStatus -> updateDeliverable(action.deliverableId, action.status)
            is ProjectAction.DeleteDeliverable -> viewModelScope.launch {
                // On success the deliverable is only dropped from the local list; nothing is
                // reloaded.
                when (bookingRepository.deleteDeliverable(bookingId, action.deliverableId)) {
                    is AppResult.Success -> _state.update { it.copy(deliverables = it.deliverables.filter { d -> d.id != action.deliverableId }) }
                    else -> snackbar("Failed to delete deliverable")
                }
            }

            is ProjectAction.ToggleStageJob -> {
                // Looks up the job in the loaded stageJobs; an id that is not there is ignored.
                val job = _state.value.stageJobs.firstOrNull { it.id == action.jobId } ?: return
                viewModelScope.launch { applyJourneyFrontierItem(JourneyItem.Job(job), action.isDone) }
            }
            is ProjectAction.ToggleStageDeliverable -> {
                // A deliverable tick goes straight to applyJourneyItem, while a job tick goes
                // through applyJourneyFrontierItem.
                val d = _state.value.deliverables.firstOrNull { it.id == action.deliverableId } ?: return
                viewModelScope.launch { applyJourneyItem(JourneyItem.Deliverable(d), action.isDone) }
            }
            is ProjectAction.EnsureGlobalJobsSeeded -> viewModelScope.launch { onActionSeedStage(action.stage) }
            is ProjectAction.ShowAddJobDialog -> _state.update {
                // Stage and isFixed come from the action, and the title and assignee are reset so
                // an earlier entry does not carry over.
                it.copy(showAddJobDialog = true, addJobStage = action.stage, addJobIsFixed = action.isFixed, newJobTitle = "", newJobAssigneeRole = null)
            }
            ProjectAction.HideAddJobDialog -> _state.update { it.copy(showAddJobDialog = false) }
            is ProjectAction.OnNewJobTitleChange -> _state.update { it.copy(newJobTitle = action.title) }
            is ProjectAction.OnNewJobAssigneeRoleChange -> _state.update { it.copy(newJobAssigneeRole = action.role) }
            is ProjectAction.CreateStageJob -> createStageJob(action.stage)
            is ProjectAction.DeleteStageJob -> viewModelScope.launch { deleteStageJob(action.jobId) }
            is ProjectAction.RemoveJobFromProject -> viewModelScope.launch { removeJobFromProject(action.globalJobId, action.jobId) }

            ProjectAction.ToggleJourneyExpanded -> _state.update { it.copy(journeyExpanded = !it.journeyExpanded) }
            ProjectAction.OpenJourneyEditor -> openJourneyEditor()
            ProjectAction.AttemptCloseJourneyEditor -> _state.update {
                // journeyDirty compares the editor copies with lists rebuilt from the current
                // stageJobs and exclusions.
                if (journeyDirty(it)) it.copy(showDiscardJourneyDialog = true) else it.copy(showJourneyEditor = false)
            }
            // The editor maps stay in state, but openJourneyEditor overwrites them on the next
            // open.
            ProjectAction.ConfirmDiscardJourneyChanges -> _state.update { it.copy(showJourneyEditor = false, showDiscardJourneyDialog = false) }
            ProjectAction.CancelDiscardJourneyChanges -> _state.update { it.copy(showDiscardJourneyDialog = false) }
            is ProjectAction.LocalReorderJobs -> _state.update {
                // Returning inside update's inline lambda leaves onAction without writing state,
                // so out-of-range indices change nothing.
                val list = it.journeyJobs[action.stageName].orEmpty()
                if (action.fromIdx !in list.indices || action.toIdx !in list.indices) return
                // removeAt runs before add because it is the argument. For example, [A,B,C] moving
                // from 0 to 2 gives [B,C] and then [B,C,A].
                it.copy(journeyJobs = it.journeyJobs + (action.stageName to list.toMutableList().apply { add(action.toIdx, removeAt(action.fromIdx)) }))
            }
            is ProjectAction.LocalRemoveJob -> moveInEditor(action.jobId, action.stageName, toRemoved = true)
            is ProjectAction.LocalReAddJob -> moveInEditor(action.jobId, action.stageName, toRemoved = false)
            is ProjectAction.LocalDeleteCustomJob -> _state.update {
                // A deleted custom job leaves the stage list and does not go to the removed
                // section. Its id is kept so saveJourney deletes it on the server.
                it.copy(
                    journeyJobs = it.journeyJobs + (action.stageName to it.journeyJobs[action.stageName].orEmpty().filter { j -> j.id != action.jobId }),
                    journeyDeletedIds = it.journeyDeletedIds + action.jobId,
                )
            }
            is ProjectAction.ToggleJourneyRemovedSection -> _state.update {
                // Each tap adds the stage name to the open set or takes it out.
                it.copy(journeyRemovedOpen = if (action.stageName in it.journeyRemovedOpen) it.journeyRemovedOpen - action.stageName
                else it.journeyRemovedOpen + action.stageName)
            }
            ProjectAction.SaveJourneyChanges -> saveJourney()

            ProjectAction.ShowAddExpenseDialog -> _state.update {
                // The category starts as the first known category, or empty if none are loaded.
                // LocalDate.toString gives today in ISO yyyy-MM-dd form, which isIsoDate accepts.
                it.copy(showAddExpenseDialog = true, expCategory = it.categories.firstOrNull() ?: "", expDescription = "",
                    expEstimated = "", expActual = "", expDate = LocalDate.now().toString(), expPaymentMethod = "", expNotes = "", expError = null)
            }
            // Hiding keeps the typed values; only ShowAddExpenseDialog resets them.
            ProjectAction.HideAddExpenseDialog -> _state.update { it.copy(showAddExpenseDialog = false) }
            is ProjectAction.OnExpCategoryChange -> _state.update { it.copy(expCategory = action.value, expError = null) }
            is ProjectAction.OnExpDescriptionChange -> _state.update { it.copy(expDescription = action.value) }
            is ProjectAction.OnExpEstimatedChange -> _state.update { it.copy(expEstimated = action.value, expError = null) }
            is ProjectAction.OnExpActualChange -> _state.update { it.copy(expActual = action.value, expError = null) }
            is ProjectAction.OnExpDateChange -> _state.update { it.copy(expDate = action.value, expError = null) }
            is ProjectAction.OnExpPaymentMethodChange -> _state.update { it.copy(expPaymentMethod = action.value) }
            is ProjectAction.OnExpNotesChange -> _state.update { it.copy(expNotes = action.value) }
            // addExpense validates the form and may only set expError without sending anything.
            ProjectAction.AddExpense -> addExpense()

            is ProjectAction.OnNewTaskTitleChange -> _state.update { it.copy(newTaskTitle = action.title) }
            is ProjectAction.OnNewTaskEmojiChange -> _state.update { it.copy(newTaskEmoji = action.emoji) }
            is ProjectAction.OnNewTaskDueDateChange -> _state.update { it.copy(newTaskDueDate = action.date) }
            is ProjectAction.OnNewTaskDueTimeChange -> _state.update { it.copy(newTaskDueTime = action.time) }
            // addTask ignores a blank title without showing an error.
            ProjectAction.AddTask -> addTask()
            is ProjectAction.DeleteTask -> viewModelScope.launch {
                // On success the task is only filtered out locally.
                when (deleteTaskUseCase(action.taskId)) {
                    is AppResult.Success -> _state.update { it.copy(tasks = it.tasks.filter { t -> t.id != action.taskId }) }
                    else -> snackbar("Failed to delete task")
                }
            }
            is ProjectAction.ToggleTaskDone -> viewModelScope.launch {
                // The task with the returned id is replaced by the server's copy, so any fields
                // the server changed show up too.
                when (val r = markTaskDoneUseCase(action.taskId, action.isDone)) {
                    is AppResult.Success -> _state.update { it.copy(tasks = it.tasks.map { t -> if (t.id == r.data.id) r.data else t }) }
                    else -> snackbar("Failed to update task")
                }
            }
        }
    }

    /**
     * Suspends only when the channel buffer is full.
     */
    private suspend fun snackbar(message: String) = _uiEvent.send(ProjectUiEvent.ShowSnackbar(message))

    /** The booking is required; the other parts load alongside it and stay empty when they fail. */
    private fun load() {
        // Without an id there is nothing to fetch, so no loading flag is shown.
        if (bookingId.isBlank()) return
        // Clears an earlier error so Retry starts from a clean screen.
        _state.update { it.copy(isLoading = true, errorMessage = null) }
        viewModelScope.launch {
            // async in viewModelScope starts all twelve requests at once. The booking result is
            // awaited first and decides whether the other results are used at all.
            val booking = async { bookingRepository.getById(bookingId) }
            val jobs = async { loadJobs() }
            val crew = async { loadCrew() }
            val deliverables = async { loadDeliverables() }
            val exclusions = async { loadExclusions() }
            val globalJobs = async { loadGlobalJobs() }
            val invoice = async { loadInvoice() }
            val expenses = async { loadExpenses() }
            val categories = async { loadCategories() }
            val tasks = async { loadTasks() }
            val team = async { loadTeam() }
            val leads = async { loadLeads() }
            // If the booking fails, the other results are never read. The earlier state stays and
            // only the error text is set.
            when (val b = booking.await()) {
                is AppResult.Success -> _state.update {
                    // Each part falls back to its previous value when its own call failed, so a
                    // refresh with one failing part keeps what was already shown.
                    it.copy(
                        booking = b.data,
                        isLoading = false,
                        stageJobs = jobs.await().orNull() ?: it.stageJobs,
                        crew = crew.await().orNull() ?: it.crew,
                        deliverables = deliverables.await().orNull() ?: it.deliverables,
                        excludedGlobalJobIds = exclusions.await().orNull()?.toSet() ?: it.excludedGlobalJobIds,
                        globalJobs = globalJobs.await().orNull() ?: it.globalJobs,
                        // A booking without an invoice answers 404: no invoice to show.
                        invoice = invoice.await().orNull(),
                        expenses = expenses.await().orNull() ?: it.expenses,
                        categories = categories.await().orNull() ?: it.categories,
                        tasks = tasks.await().orNull() ?: it.tasks,
                        team = team.await().orNull() ?: it.team,
                        leads = leads.await().orNull() ?: it.leads,
                    )
                }
                else -> _state.update { it.copy(isLoading = false, errorMessage = "Could not load the project") }
            }
        }
    }

    /**
     * Gives the data of a success and null for every other kind of result.
     */
    private fun <T> AppResult<T>.orNull(): T? = (this as? AppResult.Success)?.data

    private suspend fun reloadCrew() {
        // On failure the crew list stays unchanged; callers have already shown their own snackbar.
        loadCrew().orNull()?.let { c -> _state.update { it.copy(crew = c) } }
    }

    private fun fastForwardClose() {
        // Shares isStageSaving with ConfirmStageAdvance, so a close and a stage advance cannot run
        // at the same time.
        if (_state.value.isStageSaving) return
        // The confirm dialog closes at once, before the server answers.
        _state.update { it.copy(showFastForwardConfirm = false, isStageSaving = true) }
        viewModelScope.launch {
            // Any non-success result counts as failure; the booking in state is left unchanged.
            when (val r = bookingRepository.forceCloseBooking(bookingId)) {
                is AppResult.Success -> {
                    // Passes CLOSED.ordinal - 1, the stage just before CLOSED in declaration
                    // order. This runs before the closed booking replaces the one in state.
                    completeJourneyThroughStage(BookingStatus.CLOSED.ordinal - 1)
                    _state.update { it.copy(booking = r.data, isStageSaving = false) }
                    // Runs only on success, after the journey has been completed.
                    RefreshManager.triggerRefresh()
                    snackbar("Project closed")
                }
                else -> {
                    // The saving flag is cleared on failure too, so the user can try again.
                    _state.update { it.copy(isStageSaving = false) }
                    snackbar("Could not advance the project stage")
                }
            }
        }
    }

    // ── Journey items ────────────────────────────────────────────────────────────────────────

    internal fun journeyItems(): List<JourneyItem> =
        _state.value.stageJobs.map { JourneyItem.Job(it) } + _state.value.deliverables.map { JourneyItem.Deliverable(it) }

    /** Ticks or unticks one journey line on the server and puts the answer into state. */
    internal suspend fun applyJourneyItem(item: JourneyItem, makeDone: Boolean) {
        // The item kind picks the call: the job toggle use case for jobs, or a status update for
        // deliverables.
        when (item) {
            is JourneyItem.Job -> when (val r = toggleBookingJobUseCase(bookingId, item.job.id, makeDone)) {
                is AppResult.Success -> _state.update { it.copy(stageJobs = it.stageJobs.map { j -> if (j.id == r.data.id) r.data else j }) }
                else -> snackbar("Failed to update job")
            }
            is JourneyItem.Deliverable -> {
                // Unticking a deliverable sets it to NOT_STARTED, whatever status it had before
                // COMPLETED.
                val status = if (makeDone) DeliverableStatus.COMPLETED else DeliverableStatus.NOT_STARTED
                // Called directly rather than through updateDeliverable, so the caller's coroutine
                // waits for the answer.
                updateDeliverableNow(item.deliverable.id, status)
            }
        }
    }

    // ── Stage jobs ───────────────────────────────────────────────────────────────────────────

    /**
     * Copies the stage's job templates into the project, skipping templates the project already
     * has or leaves out (the server refuses those).
     */
    internal suspend fun seedGlobalJobsForStage(stage: BookingStatus) = seedLock.withLock {
        // State is read inside the lock. Each success below updates state before the lock is
        // released, so the next run sees those jobs as present.
        val s = _state.value
        // A template counts as present when any project job carries its id in globalJobId.
        val present = s.stageJobs.mapNotNull { it.globalJobId }.toSet()
        // Only templates of this stage that are neither present nor excluded are copied. Sorting
        // by orderIndex creates them in template order.
        s.globalJobs
            .filter { it.stageName == stage.name && it.id !in present && it.id !in s.excludedGlobalJobIds }
            .sortedBy { it.orderIndex }
            .forEach { g ->
                val request = CreateBookingJobRequest(
                    stageName = g.stageName, title = g.title, isFixed = true,
                    department = g.department, globalJobId = g.id, specialty = g.specialty,
                )
                // Creates run one after another. A failed create is skipped without a message and
                // will be tried again on the next seeding of the stage.
                when (val r = createBookingJobUseCase(bookingId, request)) {
                    is AppResult.Success -> _state.update { it.copy(stageJobs = it.stageJobs + r.data) }
                    else -> Unit
                }
            }
    }

    internal suspend fun deleteStageJob(jobId: String) {
        // On success the job is dropped locally without a reload.
        when (deleteBookingJobUseCase(bookingId, jobId)) {
            is AppResult.Success -> _state.update { it.copy(stageJobs = it.stageJobs.filter { j -> j.id != jobId }) }
            else -> snackbar("Failed to remove job")
        }
    }

    private fun createStageJob(stage: BookingStatus) {
        val s = _state.value
        // The title is trimmed, and a blank one is ignored without any error text.
        val title = s.newJobTitle.trim()
        if (title.isBlank()) return
        // s is read before the launch, so the request uses the dialog values as they were at the
        // tap.
        viewModelScope.launch {
            val request = CreateBookingJobRequest(
                stageName = stage.name, title = title, isFixed = s.addJobIsFixed,
                department = departmentFor(stage, s.newJobAssigneeRole), specialty = s.newJobAssigneeRole,
            )
            // The dialog closes and the title clears only on success, so a failed create can be
            // retried as typed.
            when (val r = createBookingJobUseCase(bookingId, request)) {
                is AppResult.Success -> _state.update { it.copy(stageJobs = it.stageJobs + r.data, showAddJobDialog = false, newJobTitle = "") }
                else -> snackbar("Failed to create job")
            }
        }
    }

    /**
     * An explicit assignee specialty decides the department; only without one does the stage
     * decide. For example, PHOTOGRAPHER at EDITING gives SHOOT_CREW, while no role at EDITING
     * gives EDITING_CREW.
     */
    private fun departmentFor(stage: BookingStatus, role: JobSpecialty?): JobDepartment = when (role) {
        JobSpecialty.PHOTOGRAPHER, JobSpecialty.VIDEOGRAPHER -> JobDepartment.SHOOT_CREW
        JobSpecialty.PHOTO_EDITOR, JobSpecialty.VIDEO_EDITOR -> JobDepartment.EDITING_CREW
        // Any stage other than the three named here goes to OWNER_LM.
        null -> when (stage) {
            BookingStatus.BOOKED -> JobDepartment.SHOOT_CREW
            BookingStatus.SHOOT_DONE, BookingStatus.EDITING -> JobDepartment.EDITING_CREW
            else -> JobDepartment.OWNER_LM
        }
    }

    // ── Journey editor ───────────────────────────────────────────────────────────────────────

    private fun openJourneyEditor() {
        viewModelScope.launch {
            // Every stage is seeded first, so templates missing from the project appear in the
            // editor copies built next.
            BookingStatus.entries.forEach { openJourneyEditorSeedStage(it) }
            // The copies are built from the state after seeding. journeyDeletedIds is cleared so
            // deletions from a discarded session are not sent.
            _state.update { s -> s.copy(showJourneyEditor = true, showDiscardJourneyDialog = false, journeyDeletedIds = emptySet(),
                journeyJobs = editorJobs(s), journeyRemoved = editorRemoved(s)) }
        }
    }

    /**
     * Every stage gets an entry, even an empty one, and each list is ordered by position.
     */
    private fun editorJobs(s: ProjectState): Map<String, List<BookingJob>> =
        BookingStatus.entries.associate { st -> st.name to s.stageJobs.filter { it.stageName == st.name }.sortedBy { it.position } }

    /** Left-out templates stand in the removed section as jobs whose id is the template id. */
    private fun editorRemoved(s: ProjectState): Map<String, List<BookingJob>> =
        BookingStatus.entries.associate { st ->
            st.name to s.globalJobs.filter { it.stageName == st.name && it.id in s.excludedGlobalJobIds }.map { g ->
                BookingJob(id = g.id, bookingId = bookingId, stageName = g.stageName, title = g.title, isFixed = true,
                    department = g.department, isDone = false, createdAt = g.createdAt, globalJobId = g.id, specialty = g.specialty)
            }
        }

    /**
     * Only ids and their order per stage are compared. Any pending deletion, a moved job, or a job
     * shifted between the kept and removed sections makes the editor dirty; for example, turning
     * [A,B] into [B,A] counts.
     */
    private fun journeyDirty(s: ProjectState): Boolean =
        s.journeyDeletedIds.isNotEmpty() ||
            s.journeyJobs.mapValues { e -> e.value.map { it.id } } != editorJobs(s).mapValues { e -> e.value.map { it.id } } ||
            s.journeyRemoved.mapValues { e -> e.value.map { it.id } } != editorRemoved(s).mapValues { e -> e.value.map { it.id } }

    private fun moveInEditor(jobId: String, stageName: String, toRemoved: Boolean) = _state.update {
        // toRemoved picks the direction: from the kept list to the removed list, or back.
        val from = if (toRemoved) it.journeyJobs else it.journeyRemoved
        val to = if (toRemoved) it.journeyRemoved else it.journeyJobs
        // An id missing from the source list returns from moveInEditor through the inline lambda,
        // and state is left unchanged.
        val job = from[stageName].orEmpty().firstOrNull { j -> j.id == jobId } ?: return
        val newFrom = from + (stageName to from[stageName].orEmpty().filter { j -> j.id != jobId })
        // The moved job is added at the end of the target stage list.
        val newTo = to + (stageName to to[stageName].orEmpty() + job)
        if (toRemoved) it.copy(journeyJobs = newFrom, journeyRemoved = newTo) else it.copy(journeyJobs = newTo, journeyRemoved = newFrom)
    }

    /**
     * Sends the editor's changes: custom jobs deleted, templates left out or taken back in (and
     * seeded again), then the new positions; reloads jobs and exclusions afterwards.
     */
    private fun saveJourney() {
        // Everything below works from this snapshot, so edits made while saving are not sent.
        val s = _state.value
        if (s.isJourneySaving) return
        _state.update { it.copy(isJourneySaving = true) }
        viewModelScope.launch {
            var failed = false
            // Each deletion is tried even after an earlier one fails; a failure only sets the
            // flag.
            s.journeyDeletedIds.forEach { id -> if (deleteBookingJobUseCase(bookingId, id) !is AppResult.Success) failed = true }
            // Only newly removed templates are excluded. For example, removed {g1,g2} with {g1}
            // already excluded sends g2 alone.
            val removedTemplates = s.journeyRemoved.values.flatten().mapNotNull { it.globalJobId }.toSet()
            (removedTemplates - s.excludedGlobalJobIds).forEach { g ->
                if (globalJobRepository.excludeFromProject(bookingId, g) !is AppResult.Success) failed = true
            }
            val keptTemplates = s.journeyJobs.values.flatten().mapNotNull { it.globalJobId }.toSet()
            // These are templates back in the kept lists that the server still has excluded. Their
            // editor rows carry the template id as the row id.
            val reIncluded = keptTemplates intersect s.excludedGlobalJobIds
            reIncluded.forEach { g -> if (globalJobRepository.includeInProject(bookingId, g) !is AppResult.Success) failed = true }
            // Jobs and exclusions are reloaded after the changes, and each falls back to its old
            // value if its reload fails.
            val jobs = loadJobs().orNull()
            val exclusions = loadExclusions().orNull()
            _state.update {
                it.copy(stageJobs = jobs ?: it.stageJobs, excludedGlobalJobIds = exclusions?.toSet() ?: it.excludedGlobalJobIds)
            }
            // Templates taken back in come back as fresh copies; they then take the place the
            // user gave them in the editor (their editor row carries the template id as its id).
            reIncluded.mapNotNull { g -> s.globalJobs.firstOrNull { it.id == g } }.map { BookingStatus.valueOf(it.stageName) }.toSet()
                .forEach { seedJourneyStage(it) }
            // This read comes after the re-included templates were seeded, so their fresh copies
            // are in the list.
            val now = _state.value.stageJobs
            // Each editor row maps to a current job by id, or for a re-included template by
            // globalJobId. Rows with no match are dropped before indexing, so each stage gets
            // 0..n-1. For example, [X, template row g7, Y] with g7 seeded as Z gives X→0, Z→1,
            // Y→2.
            val updates = s.journeyJobs.values.flatMap { list ->
                list.mapNotNull { j -> now.firstOrNull { it.id == j.id } ?: now.firstOrNull { j.globalJobId in reIncluded && it.globalJobId == j.globalJobId } }
                    .mapIndexed { i, j -> JobPositionUpdate(j.id, i) }
            }
            // The reorder is sent only when something needs placing, followed by a reload so
            // stageJobs carries the new positions.
            if (updates.isNotEmpty()) {
                if (bookingRepository.reorderJobs(bookingId, ReorderBookingJobsRequest(updates)) !is AppResult.Success) failed = true
                loadJobs().orNull()?.let { reordered -> _state.update { it.copy(stageJobs = reordered) } }
            }
            // The editor closes even after a partial failure; the reloaded lists show what did
            // save.
            _state.update { it.copy(isJourneySaving = false, showJourneyEditor = false, showDiscardJourneyDialog = false) }
            // One general message covers every step that failed.
            if (failed) snackbar("Some changes could not be saved")
        }
    }

    // ── Crew dialog ──────────────────────────────────────────────────────────────────────────

    private fun openCrewDialog() = _state.update { s ->
        s.copy(
            showCrewDialog = true,
            showDiscardCrewDialog = false,
            dialogCrew = s.crew.map { c ->
                LocalDialogCrew(savedId = c.id, role = c.role, name = c.personName, userId = c.userId, isLeader = c.isLeader,
                    isDone = c.isDone, dayDate = c.dayDate)
            },
            dialogDayDate = s.days.getOrNull(s.selectedDayIndex) ?: s.days.firstOrNull(),
            dialogShootFreelanceName = "",
            dialogEditingFreelanceName = "",
        )
    }

    /** Editing crew is not tied to a day; shoot crew is kept per event day. */
    private fun dayFor(role: CrewRole, s: ProjectState): String? = if (role in EDIT_ROLES) null else s.dialogDayDate

    /**
     * Rows match on user, role and day together. The same person in another role or on another day
     * gets a separate row, and each new row takes the next tempId.
     */
    private fun toggleDialogCrew(member: User, role: CrewRole) = _state.update { s ->
        val day = dayFor(role, s)
        val existing = s.dialogCrew.firstOrNull { it.userId == member.id && it.role == role && it.dayDate == day }
        // Dropping a row that has a savedId makes crewChanges report it for removal.
        if (existing != null) s.copy(dialogCrew = s.dialogCrew - existing)
        else s.copy(
            dialogCrew = s.dialogCrew + LocalDialogCrew(tempId = s.nextTempId, role = role, name = member.name, userId = member.id, dayDate = day),
            nextTempId = s.nextTempId + 1,
        )
    }

    /**
     * A freelancer row has a name but no userId.
     */
    private fun addFreelancer(editing: Boolean) = _state.update { s ->
        val name = (if (editing) s.dialogEditingFreelanceName else s.dialogShootFreelanceName).trim()
        // A blank name returns from addFreelancer through the inline lambda, so nothing is added.
        if (name.isBlank()) return
        val role = if (editing) s.dialogActiveEditingRole else s.dialogActiveRole
        // Only the name field that was used is cleared; the other field keeps its text.
        s.copy(
            dialogCrew = s.dialogCrew + LocalDialogCrew(tempId = s.nextTempId, role = role, name = name, dayDate = dayFor(role, s)),
            nextTempId = s.nextTempId + 1,
            dialogShootFreelanceName = if (editing) s.dialogShootFreelanceName else "",
            dialogEditingFreelanceName = if (editing) "" else s.dialogEditingFreelanceName,
        )
    }

    /** One leader per role and day: the chosen row leads, the others of its role and day stop. */
    private fun setDialogLeader(uid: String, role: CrewRole) = _state.update { s ->
        val chosen = s.dialogCrew.firstOrNull { it.uid == uid } ?: return
        // Tapping the current leader turns its flag off, leaving that role and day without a
        // leader. Editing rows all have a null day, so they match one another on role alone.
        s.copy(dialogCrew = s.dialogCrew.map { c ->
            when {
                // The chosen row's flag flips.
                c.uid == uid -> c.copy(isLeader = !c.isLeader)
                // Other rows with the given role and the chosen row's day lose their leader flag.
                c.role == role && c.dayDate == chosen.dayDate -> c.copy(isLeader = false)
                else -> c
            }
        })
    }

    /** Removed saved rows, new rows, and saved rows whose leader flag changed. */
    private fun crewChanges(): Triple<Set<String>, List<LocalDialogCrew>, List<LocalDialogCrew>> {
        // Compares the dialog copy with the crew as last loaded.
        val s = _state.value
        val saved = s.crew.associateBy { it.id }
        val kept = s.dialogCrew.mapNotNull { it.savedId }.toSet()
        // A saved row whose id no longer appears as a savedId in the dialog is to be removed.
        val toRemove = saved.keys - kept
        // Rows marked isPending are the ones to create.
        val toAdd = s.dialogCrew.filter { it.isPending }
        // A saved row whose leader flag differs from the loaded one is listed as a leader change.
        val leaderChanges = s.dialogCrew.filter { !it.isPending && saved[it.savedId]?.isLeader != it.isLeader }
        return Triple(toRemove, toAdd, leaderChanges)
    }

    private fun saveCrew() {
        if (_state.value.isCrewSaving) return
        // The change set is taken at the tap, before the launch, from the current dialog state.
        val (toRemove, toAdd, leaderChanges) = crewChanges()
        _state.update { it.copy(isCrewSaving = true) }
        // commitCrewChanges receives the three parts computed at the tap.
        viewModelScope.launch { commitCrewChanges(toRemove, toAdd, leaderChanges) }
    }

    // ── Deliverables ─────────────────────────────────────────────────────────────────────────

    private fun saveDeliverable() {
        val s = _state.value
        // A blank title or a save already running is ignored.
        if (s.deliverableTitle.isBlank() || s.isDeliverableSaving) return
        _state.update { it.copy(isDeliverableSaving = true) }
        viewModelScope.launch {
            // The title is trimmed, and blank notes are sent as null.
            val request = CreateDeliverableRequest(
                type = s.deliverableType, title = s.deliverableTitle.trim(),
                notes = s.deliverableNotes.trim().ifBlank { null }, priority = s.deliverablePriority,
            )
            when (val r = bookingRepository.createDeliverable(bookingId, request)) {
                is AppResult.Success -> _state.update {
                    // The new deliverable is added at the end, and the dialog closes.
                    it.copy(deliverables = it.deliverables + r.data, isDeliverableSaving = false, showAddDeliverableDialog = false)
                }
                else -> {
                    // Only the saving flag is cleared, so the dialog stays open with its text for
                    // a retry.
                    _state.update { it.copy(isDeliverableSaving = false) }
                    snackbar("Failed to add deliverable")
                }
            }
        }
    }

    private fun updateDeliverable(id: String, status: DeliverableStatus) {
        // A launching wrapper for the screen; applyJourneyItem calls updateDeliverableNow directly
        // to wait for it.
        viewModelScope.launch { updateDeliverableNow(id, status) }
    }

    private suspend fun updateDeliverableNow(id: String, status: DeliverableStatus) {
        // The deliverable with this id is replaced by the server's copy.
        when (val r = bookingRepository.updateDeliverable(bookingId, id, UpdateDeliverableRequest(status = status))) {
            is AppResult.Success -> _state.update { it.copy(deliverables = it.deliverables.map { d -> if (d.id == id) r.data else d }) }
            else -> snackbar("Failed to update deliverable")
        }
    }

    // ── Expenses and tasks ───────────────────────────────────────────────────────────────────

    /**
     * The actual amount counts, else the estimate; it must be above zero, with a category and a
     * yyyy-MM-dd date. Payment method and notes go into the description.
     */
    private fun addExpense() {
        val s = _state.value
        // A second tap while a save is running is ignored.
        if (s.isExpenseSaving) return
        // The actual amount is used when filled in, otherwise the estimate, and only one number is
        // sent. A comma becomes a point first. For example, "12,50" gives 12.5; a blank actual
        // with estimate "80" gives 80.0.
        val amount = (s.expActual.ifBlank { s.expEstimated }).trim().replace(",", ".").toDoubleOrNull()
        val date = s.expDate.trim()
        // Only the first failing check is reported, in this order: category, amount, date.
        val problem = when {
            s.expCategory.isBlank() -> "Choose a category"
            amount == null || amount <= 0.0 -> "Enter an amount above zero"
            // LocalDate.parse expects ISO yyyy-MM-dd with two-digit month and day, so a one-digit
            // month fails.
            !isIsoDate(date) -> "Enter the date as yyyy-MM-dd"
            else -> null
        }
        if (problem != null) {
            // The error text is shown and no request is made.
            _state.update { it.copy(expError = problem) }
            return
        }
        _state.update { it.copy(isExpenseSaving = true) }
        viewModelScope.launch {
            // Non-empty parts are joined with " · ". For example, "Fuel", "" and "cash" give "Fuel
            // · cash"; all blank gives null.
            val description = listOf(s.expDescription, s.expPaymentMethod, s.expNotes).map { it.trim() }.filter { it.isNotEmpty() }
                .joinToString(" · ").ifBlank { null }
            // amount is non-null here because the null case returned above.
            val request = CreateProjectExpenseRequest(bookingId, s.expCategory.trim(), description, amount!!, date)
            when (val r = expenseRepository.create(request)) {
                is AppResult.Success -> _state.update {
                    // The new expense goes to the front of the list.
                    it.copy(expenses = listOf(r.data) + it.expenses, isExpenseSaving = false, showAddExpenseDialog = false)
                }
                else -> {
                    // The dialog stays open with its values, so the user can retry.
                    _state.update { it.copy(isExpenseSaving = false) }
                    snackbar("Failed to add expense")
                }
            }
        }
    }

    private fun isIsoDate(text: String): Boolean = try {
        // Any text LocalDate.parse accepts passes; only DateTimeParseException counts as invalid.
        LocalDate.parse(text); true
    } catch (e: DateTimeParseException) {
        false
    }

    /** Tasks made here are the user's own, so they show in this project's list of my tasks. */
    private fun addTask() {
        // Read before the launch, so the request uses the fields as they were at the tap.
        val s = _state.value
        val title = s.newTaskTitle.trim()
        if (title.isBlank()) return
        viewModelScope.launch {
            // A blank emoji is sent as null, and assignedTo is the session user's id, which is
            // null when no user is set.
            val request = CreateTaskRequest(
                title = title, emoji = s.newTaskEmoji.ifBlank { null }, bookingId = bookingId,
                assignedTo = SessionManager.user?.id, dueDate = s.newTaskDueDate, dueTime = s.newTaskDueTime,
            )
            when (val r = createTaskUseCase(request)) {
                is AppResult.Success -> _state.update {
                    // The form is cleared only on success; after a failure the typed values stay
                    // for another try.
                    it.copy(tasks = it.tasks + r.data, newTaskTitle = "", newTaskEmoji = "", newTaskDueDate = null, newTaskDueTime = null)
                }
                else -> snackbar("Failed to add task")
            }
        }
    }

    private companion object {
        /**
         * Roles in this set get no day in dayFor; every other role is kept per event day.
         */
        val EDIT_ROLES = setOf(CrewRole.EDITOR, CrewRole.PHOTO_EDITOR, CrewRole.VIDEO_EDITOR)
    }
}
