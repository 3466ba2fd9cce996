/*
 * Exercises DashboardViewModel, AnalyticsViewModel and MarketingViewModel from Koin against a
 * fresh TestBackend per test, with an owner created in setup. Leads are created through
 * LeadRepository while a user is signed in, so they carry that user as the app would record them.
 * The tests then wait on each view model's StateFlow or read its next UI event. The first three
 * tests cover each screen's normal job; the rest cover goal input rules, refused requests and
 * recovery after a failed first load.
 */
package com.evradex.wc

import com.evradex.wc.data.session.SessionManager
import com.evradex.wc.domain.repository.LeadRepository
import com.evradex.wc.presentation.screens.analytics.AnalyticsAction
import com.evradex.wc.presentation.screens.analytics.AnalyticsViewModel
import com.evradex.wc.presentation.screens.dashboard.DashboardUiEvent
import com.evradex.wc.presentation.screens.dashboard.DashboardViewModel
import com.evradex.wc.presentation.screens.marketing.MarketingViewModel
import com.evradex.wc.shared.model.EventType
import com.evradex.wc.shared.model.Lead
import com.evradex.wc.shared.model.LeadSource
import com.evradex.wc.shared.model.User
import com.evradex.wc.shared.model.UserRole
import com.evradex.wc.shared.util.AppResult
import com.evradex.wc.stub.StoredUser
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.BeforeEach
import org.koin.mp.KoinPlatform
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertNotNull
import kotlin.test.assertNull
import kotlin.test.assertTrue

/**
 * The owner dashboard, analytics and marketing jobs: view models from the app's Koin graph
 * against the replacement server, with leads added through the app's own LeadRepository.
 */
class DashboardTest {

    private lateinit var backend: TestBackend
    private lateinit var owner: StoredUser

    @BeforeEach
    fun start() {
        backend = TestBackend()
        // createOwner returns a nullable user; !! stops setup at once if it is null.
        owner = backend.store.createOwner("Olivia", "olivia@studio.test", "secret123", "Olivia Studio")!!
    }

    @AfterEach
    fun stop() = backend.close()

    /**
     * Each call asks Koin afresh, so whether two calls share a view model depends on how the graph
     * declares it.
     */
    private inline fun <reified T : Any> get(): T = KoinPlatform.getKoin().get()

    /**
     * Takes the first event the flow emits after collection starts, failing after ten seconds; it
     * is called right after the action that should emit it.
     */
    private fun <E> Flow<E>.next(): E = runBlocking { withTimeout(10_000) { first() } }

    /** Opens a server session for [user] and puts it in the app's SessionManager. */
    private fun signIn(user: StoredUser) {
        val session = backend.store.openSession(user)
        SessionManager.save(session.token, session.refreshToken,
            User(user.id, user.name, user.email, user.role, isActive = true, teamId = user.teamId), null)
    }

    private fun addLead(name: String, source: LeadSource, eventType: EventType = EventType.WEDDING) {
        // The id is left empty for a new lead; any result other than Success fails the test and
        // prints the result.
        val r = runBlocking { get<LeadRepository>().create(Lead("", name, "9800000000", source = source, eventType = eventType)) }
        assertIs<AppResult.Success<Lead>>(r, "creating $name: $r")
    }

    // ── One test per job ──────────────────────────────────────────────────────

    @Test
    fun `the dashboard shows the month's figures from the stored leads and the goal the owner sets`() {
        signIn(owner)
        addLead("Asha", LeadSource.INSTAGRAM)
        addLead("Ben", LeadSource.INSTAGRAM, EventType.BIRTHDAY)
        addLead("Chitra", LeadSource.REFERRAL)
        val vm = get<DashboardViewModel>()

        // All three leads were added today through the repository, so all fall in this month; Asha
        // and Chitra keep the default WEDDING type, giving 2 weddings and 1 birthday.
        val stats = vm.state.await { it.stats != null && !it.isLoading }.stats!!
        assertEquals(3, stats.totalLeadsThisMonth)
        assertEquals(mapOf("INSTAGRAM" to 2, "REFERRAL" to 1), stats.leadsBySource)
        assertEquals(mapOf("WEDDING" to 2, "BIRTHDAY" to 1), stats.eventTypeBreakdown)
        // Newest first: Chitra was added last, Asha first.
        assertEquals(listOf("Chitra", "Ben", "Asha"), stats.recentLeads.map { it.fullName })
        assertNull(stats.currentMonthGoal)

        vm.openGoalDialog()
        // Targets are passed as the dialog's raw text; the saved goal is expected back as 50000.0
        // and 20000.0.
        vm.saveMonthlyGoal("50000", "20000")
        assertEquals(DashboardUiEvent.ShowSnackbar("Monthly goal saved"), vm.uiEvent.next())
        // Saving is expected to reload the stats, so this waits until the new goal shows in them.
        val after = vm.state.await { it.stats?.currentMonthGoal != null && !it.isLoading }
        assertEquals(50000.0, after.stats!!.currentMonthGoal!!.targetRevenue)
        assertEquals(20000.0, after.stats!!.currentMonthGoal!!.targetProfit)
        assertTrue(after.stats!!.isMonthBelowTarget, "no payments yet, so the month is under the goal")
        // A successful save also closes the dialog.
        assertTrue(!after.showGoalDialog)
    }

    @Test
    fun `analytics loads the stats and every lead, and Retry recovers after an error`() {
        signIn(owner)
        addLead("Asha", LeadSource.INSTAGRAM)
        addLead("Ben", LeadSource.FACEBOOK)
        // The leads are already stored; signing out now makes the view model's first load fail.
        SessionManager.clear()
        val vm = get<AnalyticsViewModel>()
        val failed = vm.state.await { !it.isLoading }
        assertEquals("Not signed in", failed.error)
        assertNull(failed.stats)

        signIn(owner)
        // After signing back in, Retry is what reloads both the stats and the lead list.
        vm.onAction(AnalyticsAction.Retry)
        val loaded = vm.state.await { !it.isLoading && it.stats != null }
        assertNull(loaded.error)
        assertEquals(2, loaded.stats!!.totalLeadsThisMonth)
        assertEquals(setOf("Asha", "Ben"), loaded.leads.map { it.fullName }.toSet())
    }

    @Test
    fun `marketing lists the leads the signed-in marketer added`() {
        signIn(owner)
        addLead("Owner's lead", LeadSource.WALK_IN)
        // The marketer is created after the owner's lead is added and signed in only for the next
        // two leads.
        val marketer = backend.store.createMember("Mira", "mira@studio.test", UserRole.MARKETING, setOf(UserRole.MARKETING), owner.teamId)!!
        signIn(marketer)
        addLead("Insta lead", LeadSource.INSTAGRAM)
        addLead("Web lead", LeadSource.WEBSITE)
        val vm = get<MarketingViewModel>()

        val state = vm.state.await { !it.isLoading }
        assertNull(state.error)
        assertEquals("Mira", state.userName)
        // Only the two leads Mira added are listed, newest first; the owner's walk-in lead is left
        // out.
        assertEquals(listOf("Web lead", "Insta lead"), state.leads.map { it.fullName })
    }

    // ── Rules and error paths ─────────────────────────────────────────────────

    @Test
    fun `goal input the dialog cannot use stays in the dialog and never reaches the server`() {
        signIn(owner)
        val vm = get<DashboardViewModel>()
        // Lets the first load finish so its state change cannot hide the goal error checked below.
        vm.state.await { !it.isLoading }
        vm.openGoalDialog()
        // Each row pairs dialog input with the message it must produce: revenue must be a number
        // above zero and profit a number of zero or more.
        for ((revenue, profit, problem) in listOf(
            Triple("abc", "", "Enter a revenue target above zero"),
            Triple("0", "", "Enter a revenue target above zero"),
            Triple("1000", "-5", "Enter a profit target of zero or more"),
            Triple("1000", "x", "Enter a profit target of zero or more"),
        )) {
            vm.saveMonthlyGoal(revenue, profit)
            assertEquals(problem, vm.state.value.goalError, "for $revenue / $profit")
            // An invalid entry leaves the dialog open, and nothing reaches the server, as the
            // empty monthlyGoals below shows.
            assertTrue(vm.state.value.showGoalDialog)
        }
        assertTrue(backend.store.monthlyGoals.isEmpty())

        // A blank profit target counts as zero.
        vm.saveMonthlyGoal(" 1500 ", "")
        // The padded " 1500 " is accepted, so spaces around the number do not fail the check.
        assertEquals(DashboardUiEvent.ShowSnackbar("Monthly goal saved"), vm.uiEvent.next())
        assertEquals(0.0, backend.store.monthlyGoals.values.single().goal.targetProfit)
    }

    @Test
    fun `server refusals reach the dashboard as ShowError with the server's message`() {
        // No one is signed in, so the view model's first stats request is refused.
        val vm = get<DashboardViewModel>()
        // No session: the stats call is refused, and the dashboard keeps no made-up figures.
        assertEquals(DashboardUiEvent.ShowError("Not signed in"), vm.uiEvent.next())
        assertNull(vm.state.value.stats)
        assertTrue(!vm.state.value.isLoading)

        // Only the owner may set the goal; the dialog stays open for another try.
        val marketer = backend.store.createMember("Mira", "mira@studio.test", UserRole.MARKETING, setOf(UserRole.MARKETING), owner.teamId)!!
        // The marketer is signed in only now, after the refused load, to reach the owner-only goal
        // check.
        signIn(marketer)
        vm.openGoalDialog()
        vm.saveMonthlyGoal("50000", "10000")
        assertEquals(DashboardUiEvent.ShowError("Only the team owner can do this"), vm.uiEvent.next())
        // The dialog stays open and the save flag is cleared, so the owner could try again.
        assertTrue(vm.state.value.showGoalDialog)
        assertTrue(!vm.state.value.isSavingGoal)
    }

    @Test
    fun `marketing shows the error and loads again when asked`() {
        val vm = get<MarketingViewModel>()
        // With no session the first load ends with the error instead of leads.
        assertEquals("Not signed in", vm.state.await { !it.isLoading }.error)
        signIn(owner)
        addLead("Asha", LeadSource.FACEBOOK)
        // load() runs again by hand after signing in; the wait ends only on a state with no error.
        vm.load()
        val state = vm.state.await { !it.isLoading && it.error == null }
        assertEquals(listOf("Asha"), state.leads.map { it.fullName })
    }

    /** The first value of this state that satisfies [predicate]. */
    private fun <T> StateFlow<T>.await(predicate: (T) -> Boolean): T = runBlocking { withTimeout(10_000) { first(predicate) } }
}
