/*
 * Tests the project workspace, the global job templates and project expenses through their view
 * models from Koin, checking both view-model state and what the backend stored. Each test starts a
 * fresh backend with an owner whose session, including roles, goes straight into SessionManager.
 * Leads, bookings and templates are created through the app's repositories, so they reach the
 * store by the same client path the screens use. State is awaited on each view model's StateFlow,
 * server effects are polled in the store through bookingsOf and financeOf, and snackbar messages
 * go into events, which several tests expect to stay empty. The first group covers one job per
 * test, the second the rules around them.
 */
package com.evradex.wc

import com.evradex.wc.data.session.SessionManager
import com.evradex.wc.domain.repository.BookingRepository
import com.evradex.wc.domain.repository.GlobalJobRepository
import com.evradex.wc.domain.repository.LeadRepository
import com.evradex.wc.presentation.screens.expenses.ProjectExpensesAction
import com.evradex.wc.presentation.screens.expenses.ProjectExpensesUiEvent
import com.evradex.wc.presentation.screens.expenses.ProjectExpensesViewModel
import com.evradex.wc.presentation.screens.globalsettings.GlobalSettingsAction
import com.evradex.wc.presentation.screens.globalsettings.GlobalSettingsUiEvent
import com.evradex.wc.presentation.screens.globalsettings.GlobalSettingsViewModel
import com.evradex.wc.presentation.screens.project.ProjectAction
import com.evradex.wc.presentation.screens.project.ProjectUiEvent
import com.evradex.wc.presentation.screens.project.ProjectViewModel
import com.evradex.wc.shared.model.Booking
import com.evradex.wc.shared.model.BookingStatus
import com.evradex.wc.shared.model.CreateBookingRequest
import com.evradex.wc.shared.model.CreateGlobalJobRequest
import com.evradex.wc.shared.model.CrewRole
import com.evradex.wc.shared.model.GlobalJob
import com.evradex.wc.shared.model.JobDepartment
import com.evradex.wc.shared.model.Lead
import com.evradex.wc.shared.model.User
import com.evradex.wc.shared.model.UserRole
import com.evradex.wc.shared.util.AppResult
import com.evradex.wc.stub.StoredUser
import com.evradex.wc.stub.bookingsOf
import com.evradex.wc.stub.financeOf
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
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.BeforeEach
import org.koin.mp.KoinPlatform
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertNull
import kotlin.test.assertTrue

/** Project workspace, global job templates and project expenses: view models from the app's Koin graph against the replacement server. */
class ProjectTest {

    private lateinit var backend: TestBackend
    private lateinit var owner: StoredUser
    /**
     * Copy-on-write because collectors on Default threads append while the test thread reads.
     */
    private val events = CopyOnWriteArrayList<String>()
    private val collectors = CoroutineScope(Dispatchers.Default)

    @BeforeEach
    fun start() {
        backend = TestBackend()
        owner = backend.store.createOwner("Olivia", "olivia@studio.test", "secret123", "Olivia Studio")!!
        val session = backend.store.openSession(owner)
        // The owner's roles are passed into the saved user as well.
        SessionManager.save(session.token, session.refreshToken,
            User(owner.id, owner.name, owner.email, owner.role, isActive = true, teamId = owner.teamId, roles = owner.roles), null)
    }

    @AfterEach
    fun stop() {
        collectors.cancel()
        backend.close()
    }

    private inline fun <reified T : Any> get(): T = KoinPlatform.getKoin().get()

    /**
     * Unwraps the data of a Success; any other result fails the test, with the result itself as
     * the message.
     */
    private fun <T> ok(result: AppResult<T>): T = assertIs<AppResult.Success<T>>(result, "$result").data

    private fun <T> StateFlow<T>.await(predicate: (T) -> Boolean): T = runBlocking { withTimeout(10_000) { first(predicate) } }

    /**
     * Polls every 20 ms for up to 10 s, for checks on the store or the events list.
     */
    private fun eventually(check: () -> Boolean) = runBlocking { withTimeout(10_000) { while (!check()) delay(20) } }

    /**
     * A booking needs a lead id, so a lead is created first. The event date 2026-12-20 later shows
     * up as the crew's dayDate.
     */
    private fun booking(client: String = "Asha & Ravi"): Booking = runBlocking {
        val lead = ok(get<LeadRepository>().create(Lead("", client, "9800000000")))
        ok(get<BookingRepository>().create(CreateBookingRequest(leadId = lead.id, eventDate = "2026-12-20", eventType = "WEDDING", location = "Goa")))
    }

    private fun template(stage: BookingStatus, title: String): GlobalJob = runBlocking {
        // Every template is created for the shoot crew, with the stage passed by its enum name.
        ok(get<GlobalJobRepository>().create(CreateGlobalJobRequest(stage.name, title, JobDepartment.SHOOT_CREW)))
    }

    /**
     * Starts collecting snackbar messages, loads the booking, and returns only once the booking is
     * shown and loading has finished.
     */
    private fun projectVm(b: Booking): ProjectViewModel = get<ProjectViewModel>().also { vm ->
        collectors.launch { vm.uiEvent.collect { events += (it as ProjectUiEvent.ShowSnackbar).message } }
        vm.onAction(ProjectAction.Load(b.id))
        vm.state.await { it.booking != null && !it.isLoading }
    }

    /**
     * The booking's status as the server holds it; getValue throws if the booking is not there.
     */
    private fun serverStatus(b: Booking) = backend.store.bookingsOf(owner.teamId).bookings.getValue(b.id).status

    // ── One test per job ──────────────────────────────────────────────────────

    @Test
    fun `project - a confirmed stage advance moves the booking on the server`() {
        val b = booking()
        val vm = projectVm(b)
        // A request only sets pendingStageAdvance; the server stays BOOKED until the advance is
        // confirmed.
        vm.onAction(ProjectAction.RequestStageAdvance(BookingStatus.SHOOT_DONE))
        assertEquals(BookingStatus.SHOOT_DONE, vm.state.value.pendingStageAdvance)
        assertEquals(BookingStatus.BOOKED, serverStatus(b), "nothing is sent before the confirmation")
        vm.onAction(ProjectAction.ConfirmStageAdvance)
        val s = vm.state.await { it.booking?.status == BookingStatus.SHOOT_DONE && !it.isStageSaving }
        assertNull(s.pendingStageAdvance)
        assertEquals(BookingStatus.SHOOT_DONE, serverStatus(b))
        // The confirmed advance also raises this snackbar.
        eventually { "Shoot marked done — editors notified" in events }
    }

    @Test
    fun `project - crew from the dialog, seeded stage jobs and a ticked job reach the server`() {
        // `!!` fails if the member cannot be created; being in the owner's team puts Pia in the
        // view model's team list.
        val photographer = backend.store.createMember("Pia", "pia@studio.test", UserRole.PHOTOGRAPHER, setOf(UserRole.PHOTOGRAPHER), owner.teamId)!!
        // Two BOOKED templates; only the first one's copy is ticked later.
        val t1 = template(BookingStatus.BOOKED, "Send shoot schedule to crew")
        template(BookingStatus.BOOKED, "Confirm venue access")
        val b = booking()
        val vm = projectVm(b)
        // first throws if the team list does not include the new member.
        val pia = vm.state.value.team.first { it.id == photographer.id }

        vm.onAction(ProjectAction.ShowManageCrewDialog)
        vm.onAction(ProjectAction.ToggleDialogCrew(pia, CrewRole.PHOTOGRAPHER))
        vm.onAction(ProjectAction.SetDialogActiveRole(CrewRole.VIDEOGRAPHER))
        // The freelancer is added while VIDEOGRAPHER is the active dialog role, so Vik gets that
        // role.
        vm.onAction(ProjectAction.OnDialogShootFreelanceNameChange("Vik"))
        vm.onAction(ProjectAction.AddShootFreelancer)
        // The leader is chosen by the uid of Pia's row in the dialog, not by her user id.
        vm.onAction(ProjectAction.SetDialogLeader(vm.state.value.dialogCrew.first { it.userId == pia.id }.uid, CrewRole.PHOTOGRAPHER))
        vm.onAction(ProjectAction.SaveManageCrew)
        val crew = vm.state.await { !it.showCrewDialog && it.crew.size == 2 }.crew
        // The saved crew row carries the booking's event date as its day.
        assertTrue(crew.any { it.userId == pia.id && it.isLeader && it.dayDate == "2026-12-20" })
        // A freelancer has no user id, only a name.
        assertTrue(crew.any { it.userId == null && it.personName == "Vik" && it.role == CrewRole.VIDEOGRAPHER })
        assertEquals(2, backend.store.bookingsOf(owner.teamId).crewOf(b.id).size)

        // Seeding BOOKED copies both BOOKED templates into the project as stage jobs.
        vm.onAction(ProjectAction.EnsureGlobalJobsSeeded(BookingStatus.BOOKED))
        val jobs = vm.state.await { it.stageJobs.size == 2 }.stageJobs
        val copy = jobs.first { it.globalJobId == t1.id }
        vm.onAction(ProjectAction.ToggleStageJob(copy.id, true))
        // Ticking updates the job in state, and the next line checks the server has it as done
        // too.
        vm.state.await { s -> s.stageJobs.first { it.id == copy.id }.isDone }
        assertTrue(backend.store.bookingsOf(owner.teamId).jobs.getValue(copy.id).isDone)
    }

    @Test
    fun `global jobs - create, reorder and delete templates`() {
        val vm = get<GlobalSettingsViewModel>()
        // Only ShowSnackbar events are recorded; any other event type is skipped.
        collectors.launch { vm.uiEvent.collect { if (it is GlobalSettingsUiEvent.ShowSnackbar) events += it.message } }
        vm.state.await { !it.isLoading }
        for (title in listOf("Send contract", "Book travel")) {
            vm.onAction(GlobalSettingsAction.ShowAddJobDialog(BookingStatus.BOOKED))
            // The title has spaces on both sides; the wait below matches the bare title, so saving
            // trims it.
            vm.onAction(GlobalSettingsAction.OnTitleChange("  $title "))
            vm.onAction(GlobalSettingsAction.SaveJob)
            vm.state.await { s -> !s.showAddJobDialog && s.jobs.any { it.title == title } }
        }
        // Destructuring takes the two lowest order indexes: "Send contract", then "Book travel".
        val (first, second) = vm.state.value.jobs.sortedBy { it.orderIndex }
        assertEquals(JobDepartment.SHOOT_CREW, first.department, "BOOKED templates default to the shoot crew")
        // Moving the second template up one place (−1) within BOOKED only changes local state;
        // SaveOrder writes the order to the server.
        vm.onAction(GlobalSettingsAction.MoveJob(second.id, BookingStatus.BOOKED.name, -1))
        vm.onAction(GlobalSettingsAction.SaveOrder)
        vm.state.await { !it.isOrderDirty && !it.isSavingOrder }
        // A lambda, so each call reads the store afresh.
        val stored = { backend.store.bookingsOf(owner.teamId).globalJobs.values.sortedBy { it.orderIndex }.map { it.title } }
        assertEquals(listOf("Book travel", "Send contract"), stored())

        // Deleting takes two steps: a request and then a confirmation.
        vm.onAction(GlobalSettingsAction.RequestDelete(first.id))
        vm.onAction(GlobalSettingsAction.ConfirmDelete)
        vm.state.await { s -> s.jobs.none { it.id == first.id } }
        assertEquals(listOf("Book travel"), stored())
        // The whole flow raised no snackbar.
        assertTrue(events.isEmpty(), "$events")
    }

    @Test
    fun `project expenses - add two, delete one, profit follows`() {
        val b = booking()
        val vm = get<ProjectExpensesViewModel>()
        vm.onAction(ProjectExpensesAction.Load(b.id))
        // Also waits for the categories, which the add form's category is set from.
        vm.state.await { !it.isLoading && it.categories.isNotEmpty() }
        // Amounts are typed as text: 1200 + 300.50 gives the 1500.5 total checked below.
        for ((cat, amount) in listOf("Travel" to "1200", "Equipment" to "300.50")) {
            vm.onAction(ProjectExpensesAction.ShowAddDialog)
            vm.onAction(ProjectExpensesAction.OnCategoryChange(cat))
            vm.onAction(ProjectExpensesAction.OnAmountChange(amount))
            vm.onAction(ProjectExpensesAction.AddExpense)
            vm.state.await { s -> !s.showAddDialog && s.expenses.any { it.category == cat } }
        }
        assertEquals(1500.5, vm.state.value.totalExpenses)
        vm.onAction(ProjectExpensesAction.RequestDelete(vm.state.value.expenses.first { it.category == "Travel" }.id))
        vm.onAction(ProjectExpensesAction.ConfirmDelete)
        val s = vm.state.await { it.expenses.size == 1 }
        // With Travel gone and no invoice, profit is 0 − 300.5 = −300.5, and the margin is null
        // because there is no revenue to divide by.
        assertEquals(-300.5, s.profit, "no invoice yet: no revenue")
        assertNull(s.marginPercent)
        assertEquals(listOf("Equipment"), backend.store.financeOf(owner.teamId).projectExpenses.values.map { it.category })
    }

    // ── Rules ─────────────────────────────────────────────────────────────────

    @Test
    fun `stages move one step at a time and a fast-forward close completes the journey`() {
        // An EDITING template that no step of this test seeds.
        template(BookingStatus.EDITING, "Colour grade")
        val b = booking()
        val vm = projectVm(b)
        vm.onAction(ProjectAction.RequestStageAdvance(BookingStatus.EDITING))
        // BOOKED to EDITING skips a stage, so nothing becomes pending.
        assertNull(vm.state.value.pendingStageAdvance, "skipping SHOOT_DONE is not offered")
        vm.onAction(ProjectAction.RequestStageAdvance(BookingStatus.SHOOT_DONE))
        vm.onAction(ProjectAction.CancelStageAdvance)
        // Cancelling clears the pending advance, and nothing reaches the server.
        assertNull(vm.state.value.pendingStageAdvance)
        assertEquals(BookingStatus.BOOKED, serverStatus(b))

        // The EDITING jobs were never shown: closing copies the template in and ticks it too.
        vm.onAction(ProjectAction.RequestFastForwardClose)
        // Closing jumps straight from BOOKED to CLOSED.
        vm.onAction(ProjectAction.ConfirmFastForwardClose)
        vm.state.await { it.booking?.status == BookingStatus.CLOSED && !it.isStageSaving }
        assertEquals(BookingStatus.CLOSED, serverStatus(b))
        val jobs = backend.store.bookingsOf(owner.teamId).jobs.values.filter { it.bookingId == b.id }
        // The project's only job is the EDITING template's copy, made and ticked by the close.
        assertEquals(listOf("Colour grade" to true), jobs.map { it.title to it.isDone })
    }

    @Test
    fun `seeding skips templates the project has or leaves out, and a left-out one comes back when re-included`() {
        val t = template(BookingStatus.BOOKED, "Send shoot schedule to crew")
        val b = booking()
        val vm = projectVm(b)
        vm.onAction(ProjectAction.EnsureGlobalJobsSeeded(BookingStatus.BOOKED))
        val job = vm.state.await { it.stageJobs.size == 1 }.stageJobs.single()
        // A second seed of the same stage must not add a copy; a duplicate would stop stageJobs
        // from emptying after the single remove below.
        vm.onAction(ProjectAction.EnsureGlobalJobsSeeded(BookingStatus.BOOKED))
        // Removing a template-based job also records the template as left out for this project.
        vm.onAction(ProjectAction.RemoveJobFromProject(job.id, t.id))
        vm.state.await { it.stageJobs.isEmpty() && t.id in it.excludedGlobalJobIds }
        vm.onAction(ProjectAction.EnsureGlobalJobsSeeded(BookingStatus.BOOKED))
        // Gives any request from the re-seed 300 ms to arrive; the left-out template must stay out
        // of both state and store.
        runBlocking { delay(300) }
        assertTrue(vm.state.value.stageJobs.isEmpty())
        assertTrue(backend.store.bookingsOf(owner.teamId).jobs.values.none { it.bookingId == b.id })

        vm.onAction(ProjectAction.ShowAddJobDialog(BookingStatus.BOOKED))
        vm.onAction(ProjectAction.OnNewJobTitleChange("Call the venue"))
        // A job typed by hand, with no template behind it.
        vm.onAction(ProjectAction.CreateStageJob(BookingStatus.BOOKED))
        vm.state.await { it.stageJobs.size == 1 }

        // Taken back in at the end of its stage, then moved to the top: it stays where it was put.
        vm.onAction(ProjectAction.OpenJourneyEditor)
        vm.state.await { it.showJourneyEditor }
        // Re-including adds the template at the end of BOOKED (index 1); the next action moves it
        // to index 0.
        vm.onAction(ProjectAction.LocalReAddJob(t.id, BookingStatus.BOOKED.name))
        vm.onAction(ProjectAction.LocalReorderJobs(BookingStatus.BOOKED.name, 1, 0))
        vm.onAction(ProjectAction.SaveJourneyChanges)
        val s = vm.state.await { !it.showJourneyEditor && it.stageJobs.size == 2 }
        assertTrue(s.excludedGlobalJobIds.isEmpty())
        val stored = backend.store.bookingsOf(owner.teamId).jobs.values.filter { it.bookingId == b.id }.sortedBy { it.position }
        // Ordered by stored position: the template copy first, then the custom job with no
        // globalJobId.
        assertEquals(listOf(t.id, null), stored.map { it.globalJobId })
        assertTrue(events.isEmpty(), "$events")
    }

    @Test
    fun `form checks - a bad expense amount or a blank template title sends nothing, unsaved order asks before leaving`() {
        val b = booking()
        val expenses = get<ProjectExpensesViewModel>()
        expenses.onAction(ProjectExpensesAction.Load(b.id))
        expenses.state.await { !it.isLoading }
        expenses.onAction(ProjectExpensesAction.ShowAddDialog)
        // "12,5x" does not parse, so the form shows an error and sends nothing.
        expenses.onAction(ProjectExpensesAction.OnAmountChange("12,5x"))
        expenses.onAction(ProjectExpensesAction.AddExpense)
        assertEquals("Enter an amount above zero", expenses.state.value.formError)
        expenses.onAction(ProjectExpensesAction.OnAmountChange("40"))
        // The amount is now valid but the date is in day-month-year order, which the form rejects.
        expenses.onAction(ProjectExpensesAction.OnDateChange("20-12-2026"))
        expenses.onAction(ProjectExpensesAction.AddExpense)
        assertEquals("Enter the date as yyyy-MM-dd", expenses.state.value.formError)
        // Neither attempt reached the server.
        assertTrue(backend.store.financeOf(owner.teamId).projectExpenses.isEmpty())

        template(BookingStatus.BOOKED, "A")
        template(BookingStatus.BOOKED, "B")
        val settings = get<GlobalSettingsViewModel>()
        // Waits until both templates are loaded, and keeps that state to compare against after the
        // discard.
        val s0 = settings.state.await { it.jobs.size == 2 }
        settings.onAction(GlobalSettingsAction.ShowAddJobDialog(BookingStatus.CLOSED))
        settings.onAction(GlobalSettingsAction.OnTitleChange("   "))
        settings.onAction(GlobalSettingsAction.SaveJob)
        // A blank title keeps the dialog open and never starts a save.
        assertTrue(settings.state.value.showAddJobDialog && !settings.state.value.isSavingJob)
        settings.onAction(GlobalSettingsAction.HideJobDialog)
        // Moving the highest-indexed template up one leaves the order with unsaved changes.
        settings.onAction(GlobalSettingsAction.MoveJob(s0.jobs.maxBy { it.orderIndex }.id, BookingStatus.BOOKED.name, -1))
        settings.onAction(GlobalSettingsAction.AttemptBack)
        // Going back with unsaved order asks first instead of leaving.
        assertTrue(settings.state.value.showDiscardDialog)
        settings.onAction(GlobalSettingsAction.DiscardAndBack)
        // Discarding emits NavigateBack.
        runBlocking { withTimeout(10_000) { assertEquals(GlobalSettingsUiEvent.NavigateBack, settings.uiEvent.first()) } }
        // The order in state is back to what was loaded, and the server still has exactly the two
        // templates.
        assertEquals(s0.jobs.map { it.id to it.orderIndex }.toSet(), settings.state.value.jobs.map { it.id to it.orderIndex }.toSet())
        assertEquals(2, backend.store.bookingsOf(owner.teamId).globalJobs.size)
    }
}
