/*
 * Runs the lead screens' view models from Koin against a fresh TestBackend, with an owner and a
 * LEAD_MANAGER member created and the manager signed in before each test. Leads and tasks are
 * mostly written straight into the server store, and results are checked both in view-model state
 * and back in the store. Each view model's UI events are copied into one shared list by coroutines
 * on a Default-dispatcher scope, and tests poll that list for the event they expect. Teardown
 * consumes any pending lead focus, clears every view model made, cancels the collectors and closes
 * the backend, so nothing from one test reaches the next.
 */
package com.evradex.wc

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.runComposeUiTest
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore
import com.evradex.wc.data.session.SessionManager
import com.evradex.wc.presentation.screens.leads.AddLeadAction
import com.evradex.wc.presentation.screens.leads.AddLeadUiEvent
import com.evradex.wc.presentation.screens.leads.AddLeadViewModel
import com.evradex.wc.presentation.screens.leads.LeadOverviewViewModel
import com.evradex.wc.presentation.screens.leads.LeadPipelineAction
import com.evradex.wc.presentation.screens.leads.LeadPipelineScreen
import com.evradex.wc.presentation.screens.leads.LeadPipelineUiEvent
import com.evradex.wc.presentation.screens.leads.LeadPipelineViewModel
import com.evradex.wc.presentation.screens.leads.leadOverviewOf
import com.evradex.wc.presentation.theme.WCTheme
import com.evradex.wc.shared.dto.LeadDto
import com.evradex.wc.shared.dto.TaskDto
import com.evradex.wc.shared.model.LeadSource
import com.evradex.wc.shared.model.Team
import com.evradex.wc.shared.model.User
import com.evradex.wc.shared.model.UserRole
import com.evradex.wc.stub.StoredLead
import com.evradex.wc.stub.StoredTask
import com.evradex.wc.stub.StoredUser
import com.evradex.wc.stub.bookingsOf
import com.evradex.wc.stub.newId
import com.evradex.wc.stub.statusesOf
import com.evradex.wc.util.LeadFocusManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.BeforeEach
import org.koin.mp.KoinPlatform
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlin.test.fail

/**
 * The leads screens' view models from the app's Koin graph against the replacement server: the
 * overview, the pipeline (columns, moves, the detail dialog's tasks) and the add/edit lead form.
 */
class LeadsTest {

    private lateinit var backend: TestBackend
    private lateinit var owner: StoredUser
    private lateinit var manager: StoredUser
    /**
     * A copy-on-write list, because collectors on Default threads append to it while the test
     * thread reads and clears it.
     */
    private val events = CopyOnWriteArrayList<Any>()
    /**
     * Not tied to any view model; cancelled in stop() so no collector outlives the test.
     */
    private val collectors = CoroutineScope(Dispatchers.Default)
    /** Every view model a test made; cleared afterwards so none keeps listening to the app-wide flows. */
    private val made = ViewModelStore()

    @BeforeEach
    fun start() {
        backend = TestBackend()
        owner = backend.store.createOwner("Olivia", "olivia@studio.test", "secret123", "Olivia Studio")!!
        // createOwner and createMember return nullable users; !! fails setup at once on null.
        manager = backend.store.createMember("Mira", "mira@studio.test", UserRole.LEAD_MANAGER,
            setOf(UserRole.LEAD_MANAGER), owner.teamId)!!
        // Every test here acts as the lead manager.
        signIn(manager)
    }

    @AfterEach
    fun stop() {
        // LeadFocusManager keeps its state outside any view model; consuming it stops a focus
        // request from one test reaching the next.
        LeadFocusManager.consume()
        made.clear()
        collectors.cancel()
        backend.close()
    }

    private fun signIn(user: StoredUser) {
        val session = backend.store.openSession(user)
        // The team is saved along with the user, copied from the store's team record; !! fails if
        // the user's team is missing from the store.
        val team = backend.store.teams[user.teamId]!!.let { Team(it.id, it.name, it.ownerId, it.inviteCode) }
        SessionManager.save(session.token, session.refreshToken,
            User(user.id, user.name, user.email, user.role, isActive = true, teamId = user.teamId), team)
    }

    /**
     * Finds a column by exact name among the owner's team statuses; single fails on none or
     * several. It reads the store each time, so after a rename or recolour it returns the updated
     * column.
     */
    private fun column(name: String) = backend.store.statusesOf(owner.teamId).single { it.status.name == name }.status

    /** A lead stored straight into the server, in column [status], created at [createdAt]. */
    private fun seedLead(
        name: String, status: String = "New", createdAt: Instant = Instant.now(), budget: Double? = null,
        source: LeadSource = LeadSource.OTHER,
    ): String {
        // Looked up first so the lead gets the column's real id, name and role.
        val col = column(status)
        val dto = LeadDto(newId(), name, "+91 98765 43210", email = "${name.lowercase()}@mail.test", source = source.name,
            customStatusId = col.id, statusName = col.name, createdAt = createdAt.toString(), budget = budget,
            isWon = col.role == "won", isLost = col.role == "lost")
        // Stored under the owner's team whoever is signed in, and returns the new id for later
        // look-ups.
        backend.store.leads[dto.id] = StoredLead(owner.teamId, dto)
        return dto.id
    }

    private fun seedTask(title: String, leadId: String?, done: Boolean = false) {
        // Every seeded task is assigned to the manager, the signed-in user.
        val task = TaskDto(newId(), title, leadId = leadId, assignedTo = manager.id, isDone = done, createdAt = Instant.now().toString())
        backend.store.tasks[task.id] = StoredTask(owner.teamId, manager.id, task)
    }

    /**
     * Each view model goes into the ViewModelStore under the next free key (vm0, vm1, and so on),
     * so made.clear() in stop() clears them all. When events returns a flow, a collector on the
     * shared scope copies every event into the list; null collects nothing.
     */
    private inline fun <reified T : Any> vm(events: (T) -> Flow<Any>?): T =
        KoinPlatform.getKoin().get<T>().also { vm -> made.put("vm${made.keys().size}", vm as ViewModel); events(vm)?.let { f -> collectors.launch { f.collect { this@LeadsTest.events += it } } } }

    /**
     * Returns the pipeline only after its first load has finished.
     */
    private fun pipeline() = vm<LeadPipelineViewModel> { it.uiEvent }.also { p -> p.state.await { !it.isLoading } }

    private fun addLead() = vm<AddLeadViewModel> { it.uiEvent }

    /**
     * withTimeoutOrNull gives null on timeout, so the failure can print the state as it last was
     * instead of a bare timeout.
     */
    private fun <T> StateFlow<T>.await(check: (T) -> Boolean): T =
        runBlocking { withTimeoutOrNull(10_000) { first(check) } } ?: fail("The state never matched; it is $value")

    /**
     * Polls every 20 ms and matches by equality; an event already in the list from earlier in the
     * test matches at once, which is why some tests clear the list before expecting a message they
     * saw before.
     */
    private fun awaitEvent(event: Any) = runBlocking { withTimeout(10_000) { while (event !in events) delay(20) } }

    /**
     * Waits for any event of type E and returns the earliest such one, for events whose contents
     * the test cannot know beforehand.
     */
    private inline fun <reified E> awaitEventOf(): E = runBlocking {
        withTimeout(10_000) {
            while (events.none { it is E }) delay(20)
            events.filterIsInstance<E>().first()
        }
    }

    @Test
    fun `the overview's figures come from the team's leads and only my lead tasks are listed`() {
        val now = Instant.now()
        // Midnight on the first day of last month in the system zone; Dev sits exactly on it and
        // Chen one second later, so both are outside this month.
        val lastMonth = LocalDate.now().withDayOfMonth(1).minusMonths(1).atStartOfDay(ZoneId.systemDefault()).toInstant()
        val fresh = seedLead("Asha", "New", now, budget = 1000.0, source = LeadSource.INSTAGRAM)
        seedLead("Bala", "Won", now.plusSeconds(1), budget = 5000.0, source = LeadSource.INSTAGRAM)
        seedLead("Chen", "Won", lastMonth.plusSeconds(1), budget = 7000.0, source = LeadSource.REFERRAL)
        seedLead("Dev", "Lost", lastMonth, budget = 2000.0)
        seedTask("Call Asha", fresh)
        seedTask("Pack the lenses", leadId = null)
        seedTask("Old call", fresh, done = true)

        val vm = vm<LeadOverviewViewModel> { null }
        // Waits for both the leads and the task list, as they may load at different times.
        val state = vm.state.await { !it.isLoading && it.leads.size == 4 && it.myTasks.isNotEmpty() }
        // The figures are computed from the loaded leads and today's date.
        val figures = leadOverviewOf(state.leads, LocalDate.now())

        // Asha and Bala were seeded today; only Asha is open, since Won and Lost are closed, so
        // the pipeline value is her 1000.
        assertEquals(2, figures.newToday)
        assertEquals(1, figures.openLeads)
        // Bala is won this month; Chen's win was last month, so only Bala's 5000 counts.
        assertEquals(1, figures.wonThisMonth)
        assertEquals(1000.0, figures.pipelineValue)
        assertEquals(5000.0, figures.wonValueThisMonth)
        assertEquals(50, figures.conversionRate)
        // Won has two leads (Bala, Chen), so it comes before the single-lead stages.
        assertEquals(listOf("Won" to 2, "New" to 1, "Lost" to 1), figures.byStage)
        assertEquals("INSTAGRAM" to 2, figures.bySource.first())
        // Newest first: Bala is one second after Asha, then Chen, then Dev.
        assertEquals(listOf("Bala", "Asha", "Chen", "Dev"), figures.recent.map { it.fullName })
        // Only open tasks tied to a lead are listed: "Pack the lenses" has no lead and "Old call"
        // is done.
        assertEquals(listOf("Call Asha"), state.myTasks.map { it.title })
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun `a lead opened from the overview opens in the pipeline on screen once it has loaded, not in a hidden one`() = runComposeUiTest {
        seedLead("Asha")
        val wanted = seedLead("Bala")
        val hidden = pipeline()
        LeadFocusManager.requestFocus(wanted)
        val shown = vm<LeadPipelineViewModel> { null }
        // The navigation callbacks do nothing; only the view model's behaviour is checked.
        setContent { WCTheme { LeadPipelineScreen({}, {}, {}, { _, _, _, _ -> }, {}, {}, shown) } }
        waitUntil(timeoutMillis = 10_000) { shown.state.value.selectedLead != null }
        assertEquals("Bala", shown.state.value.selectedLead!!.fullName)
        assertNull(hidden.state.value.selectedLead)
        // Once taken, the pending focus request is cleared.
        assertNull(LeadFocusManager.pendingFocus.value)
    }

    @Test
    fun `the pipeline moves a lead, and adds, renames, recolours, reorders and deletes a custom column`() {
        val leadId = seedLead("Asha")
        val vm = pipeline()
        // A new team starts with these five columns in this order.
        assertEquals(listOf("New", "Contacted", "Quoted", "Won", "Lost"), vm.state.value.statuses.map { it.name })

        vm.onAction(LeadPipelineAction.ChangeStatus(leadId, column("Contacted").id))
        // The wait also needs no lead still syncing, so the store check below runs after the
        // server accepted the move.
        vm.state.await { s -> s.syncingLeadIds.isEmpty() && s.leads.single().statusName == "Contacted" }
        assertEquals(column("Contacted").id, backend.store.leads[leadId]!!.lead.customStatusId)

        // The trailing space is expected to be trimmed, giving "Follow-up".
        vm.onAction(LeadPipelineAction.AddStatus("Follow-up ", "#00BCD4"))
        val added = vm.state.await { it.statuses.size == 6 }.statuses.last()
        assertEquals("Follow-up", added.name)
        awaitEvent(LeadPipelineUiEvent.ShowSnackbar("Status \"Follow-up\" added"))

        vm.onAction(LeadPipelineAction.ChangeStatus(leadId, added.id))
        vm.state.await { s -> s.leads.single().customStatus?.id == added.id && s.syncingLeadIds.isEmpty() }
        vm.onAction(LeadPipelineAction.RenameStatus(added.id, "Call back"))
        vm.state.await { s -> s.statuses.last().name == "Call back" }
        vm.onAction(LeadPipelineAction.ChangeStatusColor(added.id, "#e91e63"))
        // The colour is sent in lower case and expected back in upper case, both in state and in
        // the store.
        vm.state.await { s -> s.statuses.last().color == "#E91E63" }
        // The lead in the renamed column shows the new name without being moved again.
        assertEquals("Call back", vm.state.value.leads.single().statusName)
        assertEquals("#E91E63", column("Call back").color)

        val order = vm.state.value.statuses
        // Moves the sixth column, the new one, into second place.
        vm.onAction(LeadPipelineAction.ReorderStatuses(listOf(order[0], order[5], order[1], order[2], order[3], order[4])))
        vm.state.await { !it.isReordering && it.statuses[1].id == added.id }
        assertEquals(listOf("New", "Call back", "Contacted", "Quoted", "Won", "Lost"),
            backend.store.statusesOf(owner.teamId).map { it.status.name })

        vm.onAction(LeadPipelineAction.DeleteStatus(vm.state.value.statuses[1]))
        // Deleting the column puts its lead back in New, in state and in the store.
        vm.state.await { s -> s.statuses.size == 5 && s.leads.single().statusName == "New" }
        assertEquals(column("New").id, backend.store.leads[leadId]!!.lead.customStatusId)
    }

    @Test
    fun `refused column and card changes show the server's reason and leave the board as it was`() {
        val leadId = seedLead("Asha")
        val vm = pipeline()
        // Snapshot of the columns before the refused changes, compared against afterwards.
        val statuses = vm.state.value.statuses

        vm.onAction(LeadPipelineAction.DeleteStatus(statuses.first()))
        awaitEvent(LeadPipelineUiEvent.ShowError("The New status cannot be deleted"))
        vm.onAction(LeadPipelineAction.AddStatus("quoted", "#00BCD4"))
        // "quoted" clashes with the existing Quoted column, so the name check ignores case.
        awaitEvent(LeadPipelineUiEvent.ShowError("A status with this name already exists"))
        // Cleared because the same message is expected again; otherwise awaitEvent would match the
        // earlier one at once.
        events.clear()
        vm.onAction(LeadPipelineAction.RenameStatus(statuses[1].id, "Won"))
        awaitEvent(LeadPipelineUiEvent.ShowError("A status with this name already exists"))
        assertEquals(statuses, vm.state.value.statuses)
        assertEquals(5, backend.store.statusesOf(owner.teamId).size)

        // While a column filter is set the columns keep their order.
        vm.onAction(LeadPipelineAction.ToggleStatusFilter(statuses[2].id))
        // The list holds only three of the five columns; the state still holds the unchanged five.
        vm.onAction(LeadPipelineAction.ReorderStatuses(listOf(statuses[0], statuses[2], statuses[1])))
        assertEquals(statuses, vm.state.value.statuses)
        assertTrue(!vm.state.value.isReordering)

        // A lead removed meanwhile: the card goes back to its column.
        backend.store.leads.remove(leadId)
        // The board still shows the lead, so the move is tried and the server refuses it.
        vm.onAction(LeadPipelineAction.ChangeStatus(leadId, statuses[1].id))
        awaitEvent(LeadPipelineUiEvent.ShowError("Lead not found"))
        // The card returns to New once the refused move is no longer syncing.
        assertEquals("New", vm.state.await { it.syncingLeadIds.isEmpty() }.leads.single().statusName)
    }

    @Test
    fun `the lead's detail adds, ticks and deletes its tasks and opens its quotes and project`() {
        val leadId = seedLead("Asha")
        val vm = pipeline()
        vm.onAction(LeadPipelineAction.SelectLead(vm.state.value.leads.single()))
        // Waits until the selected lead's tasks have loaded before adding one.
        vm.state.await { it.selectedLead?.id == leadId && !it.isLoadingTasks }

        // The title is trimmed, and the emoji is recorded per lead in taskEmojis.
        vm.onAction(LeadPipelineAction.AddTask("  Call back ", "📞", null))
        val task = vm.state.await { it.leadTasks.size == 1 && it.taskCounts[leadId] == 1 }.leadTasks.single()
        assertEquals("Call back", task.title)
        assertEquals(listOf("📞"), vm.state.value.taskEmojis[leadId])

        vm.onAction(LeadPipelineAction.ToggleTask(task.id, true))
        // taskCounts appears to count open tasks only: once the task is ticked, the lead's entry
        // is gone rather than 0.
        vm.state.await { s -> s.leadTasks.single().isDone && s.taskCounts[leadId] == null }
        assertTrue(backend.store.tasks[task.id]!!.task.isDone)

        // A due date that cannot be parsed is refused, with the text quoted in the message.
        vm.onAction(LeadPipelineAction.AddTask("Send the brochure", null, "not-a-date"))
        awaitEvent(LeadPipelineUiEvent.ShowError("Invalid due date: not-a-date"))
        vm.onAction(LeadPipelineAction.DeleteTask(task.id))
        vm.state.await { it.leadTasks.isEmpty() }
        // Empty after the delete, which also shows the refused task was never stored.
        assertTrue(backend.store.tasks.isEmpty())

        vm.onAction(LeadPipelineAction.OpenProject)
        // The event's booking id is unknown in advance, so it is read from the event and matched
        // to the lead in the store.
        val project = awaitEventOf<LeadPipelineUiEvent.NavigateToProject>()
        assertEquals(leadId, backend.store.bookingsOf(owner.teamId).bookings[project.bookingId]!!.leadId)
        vm.onAction(LeadPipelineAction.OpenQuotes)
        // The quotes event carries the lead's name and email and the same booking id the project
        // event gave.
        awaitEvent(LeadPipelineUiEvent.NavigateToQuotes(leadId, "Asha", "asha@mail.test", project.bookingId))
    }

    @Test
    fun `a lead is added, then edited, keeping its column and source`() {
        val add = addLead()
        // Load(null) opens an empty form for a new lead.
        add.onAction(AddLeadAction.Load(null))
        // Leading, trailing and repeated inner spaces are expected to collapse to "Asha Rao".
        add.onAction(AddLeadAction.OnFullNameChange("  Asha   Rao "))
        add.onAction(AddLeadAction.OnPhoneChange("+91 98765 43210"))
        add.onAction(AddLeadAction.OnEmailChange("asha@mail.test"))
        add.onAction(AddLeadAction.OnEventDateChange("2030-02-10"))
        add.onAction(AddLeadAction.OnEventEndDateChange("2030-02-11"))
        add.onAction(AddLeadAction.OnBudgetChange("150000"))
        add.onAction(AddLeadAction.OnPriorityChange(3))
        add.onAction(AddLeadAction.OnAssigneeChange(manager.id))
        add.onAction(AddLeadAction.Save)
        awaitEvent(AddLeadUiEvent.LeadSaved)
        val stored = backend.store.leads.values.single().lead
        assertEquals("Asha Rao", stored.fullName)
        assertEquals(150000.0, stored.budget)
        assertEquals(3, stored.priority)
        assertEquals(manager.id, stored.assignedTo)
        // A new lead goes into the New column.
        assertEquals(column("New").id, stored.customStatusId)

        // The source and column are changed straight on the server, so the edit must keep what it
        // loaded for the asserts below to pass.
        backend.store.leads[stored.id] = backend.store.leads[stored.id]!!.let {
            it.copy(lead = it.lead.copy(source = "REFERRAL", customStatusId = column("Quoted").id))
        }
        // Cleared because LeadSaved was already seen after the add.
        events.clear()
        val edit = addLead()
        edit.onAction(AddLeadAction.Load(stored.id))
        assertEquals("Asha Rao", edit.state.await { it.isEditMode && !it.isLoading }.fullName)
        // The budget comes back as "150000", without a decimal part.
        assertEquals("150000", edit.state.value.budget)
        edit.onAction(AddLeadAction.OnPhoneChange("+91 90000 11111"))
        // Choosing the stored priority 3 again is expected to clear it, so the edited lead's
        // priority is 0.
        edit.onAction(AddLeadAction.OnPriorityChange(3))
        // An empty end date is saved as null.
        edit.onAction(AddLeadAction.OnEventEndDateChange(""))
        edit.onAction(AddLeadAction.Save)
        awaitEvent(AddLeadUiEvent.LeadSaved)
        val edited = backend.store.leads[stored.id]!!.lead
        assertEquals("+91 90000 11111", edited.phone)
        assertEquals(0, edited.priority)
        assertNull(edited.eventEndDate)
        assertEquals("REFERRAL", edited.source)
        assertEquals(column("Quoted").id, edited.customStatusId)
        // Still one lead, so saving in edit mode updated it instead of adding another.
        assertEquals(1, backend.store.leads.size)
    }

    @Test
    fun `the lead form is checked with LeadValidation before anything is sent`() {
        val vm = addLead()
        vm.onAction(AddLeadAction.Load(null))
        // Each failed save must show the message as a snackbar and also keep it in state.error.
        fun saveExpecting(message: String) {
            vm.onAction(AddLeadAction.Save)
            awaitEvent(AddLeadUiEvent.ShowSnackbar(message))
            assertEquals(message, vm.state.value.error)
        }
        // All presence checks come before format checks: the phone "12-34" passes as present, and
        // is reported invalid only once the email is filled in.
        saveExpecting("Name is required.")
        vm.onAction(AddLeadAction.OnFullNameChange("Asha"))
        saveExpecting("Phone is required.")
        vm.onAction(AddLeadAction.OnPhoneChange("12-34"))
        saveExpecting("Email is required.")
        vm.onAction(AddLeadAction.OnEmailChange("asha@mail"))
        saveExpecting("Invalid phone number.")
        vm.onAction(AddLeadAction.OnPhoneChange("98765 43210"))
        saveExpecting("Invalid email address.")
        vm.onAction(AddLeadAction.OnEmailChange("asha@mail.test"))
        vm.onAction(AddLeadAction.OnEventDateChange("2030-02-10"))
        vm.onAction(AddLeadAction.OnEventEndDateChange("2030-02-09"))
        saveExpecting("The event cannot end before it starts.")
        vm.onAction(AddLeadAction.OnEventEndDateChange(""))
        vm.onAction(AddLeadAction.OnBudgetChange("lots"))
        saveExpecting("Budget must be a number.")
        // None of the refused saves stored a lead.
        assertTrue(backend.store.leads.isEmpty())

        val missing = addLead()
        // An unknown id gives a snackbar; the form stays in edit mode with empty fields.
        missing.onAction(AddLeadAction.Load("no-such-lead"))
        awaitEvent(AddLeadUiEvent.ShowSnackbar("Lead not found"))
        assertTrue(missing.state.value.isEditMode && missing.state.value.fullName.isEmpty())
    }
}
