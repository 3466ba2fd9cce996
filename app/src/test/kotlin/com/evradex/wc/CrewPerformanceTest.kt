/*
 * Drives CrewPerformanceViewModel and MyPerformanceViewModel, taken from Koin, against a fresh
 * TestBackend whose store holds three booking jobs and one deliverable for two crew members. Each
 * test signs a user in by opening a server session and saving it in SessionManager. It then waits,
 * up to ten seconds, for a StateFlow value that matches a predicate. The seeded dates make the
 * March, April and all-time figures differ, so each wait can tell which period's answer has
 * arrived. One test wraps the real repository to hold back March's reply until April's has been
 * applied.
 */
package com.evradex.wc

import com.evradex.wc.data.session.SessionManager
import com.evradex.wc.domain.repository.CrewPerformanceRepository
import com.evradex.wc.presentation.screens.crew.CrewPerformanceAction
import com.evradex.wc.presentation.screens.crew.CrewPerformanceUiEvent
import com.evradex.wc.presentation.screens.crew.CrewPerformanceViewModel
import com.evradex.wc.presentation.screens.crew.MyPerformanceViewModel
import com.evradex.wc.shared.model.BookingDeliverable
import com.evradex.wc.shared.model.BookingJob
import com.evradex.wc.shared.model.DeliverableType
import com.evradex.wc.shared.model.JobDepartment
import com.evradex.wc.shared.model.User
import com.evradex.wc.shared.model.UserRole
import com.evradex.wc.stub.StoredUser
import com.evradex.wc.stub.bookingsOf
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.BeforeEach
import org.koin.mp.KoinPlatform
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs

/**
 * Crew performance (the owner's comparison) and a crew member's own scorecard, from booking jobs
 * and deliverables put in the replacement server's store.
 */
class CrewPerformanceTest {

    /**
     * Recreated in start(), so each test gets an empty store and closes its own backend in stop().
     */
    private lateinit var backend: TestBackend
    private lateinit var owner: StoredUser
    private lateinit var eli: StoredUser
    private lateinit var priya: StoredUser

    @BeforeEach
    fun start() {
        backend = TestBackend()
        // createOwner and createMember return nullable users; !! makes setup fail here rather than
        // at a later use.
        owner = backend.store.createOwner("Olivia", "olivia@studio.test", "secret123", "Olivia Studio")!!
        eli = backend.store.createMember("Eli", "eli@studio.test", UserRole.EDITOR, setOf(UserRole.EDITOR), owner.teamId)!!
        priya = backend.store.createMember("Priya", "priya@studio.test", UserRole.PHOTOGRAPHER, setOf(UserRole.PHOTOGRAPHER), owner.teamId)!!
        val tb = backend.store.bookingsOf(owner.teamId)
        // A job counts as done exactly when done is non-null, and done is also its completion
        // time; every job belongs to booking b1 and the EDITING_CREW department.
        fun job(id: String, stage: String, user: String, created: String, done: String?) {
            tb.jobs[id] = BookingJob(id, "b1", stage, "Job $id", false, JobDepartment.EDITING_CREW, done != null, done, created, assignedTo = user)
        }
        // j1 runs from 6 to 10 March, four days, which is the 4.0 average turnaround expected for
        // Eli in March.
        job("j1", "EDITING", eli.id, "2025-03-06T10:00:00Z", "2025-03-10T10:00:00Z")
        job("j2", "EDITING", eli.id, "2025-03-30T10:00:00Z", "2025-04-02T10:00:00Z")
        job("j3", "SHOOT_DONE", priya.id, "2025-03-01T10:00:00Z", "2025-03-05T10:00:00Z")
        tb.deliverables["d1"] = BookingDeliverable("d1", "b1", DeliverableType.ALBUM_DESIGN, "Album", "Eli", eli.id,
            dueDate = "2025-03-20", createdBy = owner.id, createdAt = "2025-03-01T10:00:00Z")
    }

    @AfterEach
    fun stop() = backend.close()

    private fun signIn(user: StoredUser) {
        val session = backend.store.openSession(user)
        SessionManager.save(session.token, session.refreshToken,
            User(user.id, user.name, user.email, user.role, isActive = true, teamId = user.teamId), null)
    }

    private inline fun <reified T : Any> get(): T = KoinPlatform.getKoin().get()

    /**
     * first(check) returns the current value if it already matches, otherwise the next one that
     * does; withTimeout turns a state that never matches into a failure instead of a hang.
     */
    private fun <T> StateFlow<T>.await(check: (T) -> Boolean): T = runBlocking { withTimeout(10_000) { first(check) } }

    @Test
    fun `owner compares the crew for a month, then another month and all time`() {
        signIn(owner)
        val vm = get<CrewPerformanceViewModel>()
        // Lets the first load finish before a period is chosen, so that load's result cannot
        // arrive later and be read as March's.
        vm.state.await { it.members.size == 2 && !it.isLoading }

        vm.onAction(CrewPerformanceAction.SelectPeriod(2025, 3))
        // Eli has 3 items of all time, 2 in March and 1 in April: each wait ends on that period's figures.
        val march = vm.state.await { s -> !s.isLoading && s.members.any { it.name == "Eli" && it.jobsAssigned == 2 } }.members
        // Priya's rate of 1.0 beats Eli's 0.5 (1 of 2 jobs done), so she comes first.
        assertEquals(listOf("Priya", "Eli"), march.map { it.name }, "best completion rate first")
        val e = march.single { it.name == "Eli" }
        assertEquals(listOf(1, 2, 1, 1), listOf(e.jobsCompleted, e.jobsAssigned, e.jobsPending, e.jobsOverdue))
        assertEquals(0.5, e.completionRate)
        assertEquals(4.0, e.avgTurnaroundDays)
        assertEquals(false, e.isShootCrew)
        assertEquals(true to 1.0, march.single { it.name == "Priya" }.let { it.isShootCrew to it.completionRate })

        vm.onAction(CrewPerformanceAction.SelectPeriod(2025, 4))
        val april = vm.state.await { s -> !s.isLoading && s.members.any { it.name == "Eli" && it.jobsAssigned == 1 } }.members
        assertEquals(1 to 1.0, april.single { it.name == "Eli" }.let { it.jobsCompleted to it.completionRate })
        // Priya's only job was created and finished in March, so she has nothing assigned in
        // April.
        assertEquals(0, april.single { it.name == "Priya" }.jobsAssigned)

        // A null year and month select all time.
        vm.onAction(CrewPerformanceAction.SelectPeriod(null, null))
        val all = vm.state.await { s -> !s.isLoading && s.members.any { it.name == "Eli" && it.jobsAssigned == 3 } }.members
        assertEquals(2, all.single { it.name == "Eli" }.jobsCompleted)
    }

    @Test
    fun `an older period's answer that comes in last does not replace the newer period's`() {
        signIn(owner)
        val real = get<CrewPerformanceRepository>()
        // Three one-shot signals: marchAsked reports that March's request is in flight, marchHeld
        // blocks March's reply until released, and aprilAnswered reports that April's reply is
        // back.
        val (marchAsked, marchHeld, aprilAnswered) = List(3) { CompletableDeferred<Unit>() }
        // Every call is delegated to the real repository; only getPerformance gains the gates, so
        // the figures are the real ones.
        val vm = CrewPerformanceViewModel(object : CrewPerformanceRepository by real {
            // The real call runs first and the gating happens in also, so only the delivery of
            // March's result is delayed, not the fetch.
            override suspend fun getPerformance(year: Int?, month: Int?) = real.getPerformance(year, month).also {
                if (month == 3) { marchAsked.complete(Unit); marchHeld.await() } else if (month == 4) aprilAnswered.complete(Unit)
            }
        })
        vm.onAction(CrewPerformanceAction.SelectPeriod(2025, 3))
        runBlocking { withTimeout(10_000) { marchAsked.await() } }
        vm.onAction(CrewPerformanceAction.SelectPeriod(2025, 4))
        // The empty withContext on Main gives the main dispatcher a turn to apply April's result
        // before March is released.
        runBlocking { withTimeout(10_000) { aprilAnswered.await() }; withContext(Dispatchers.Main) {} }
        marchHeld.complete(Unit)
        // Another turn on Main, so March's late result has been handled before the state is read.
        runBlocking { withContext(Dispatchers.Main) {} }
        assertEquals(1, vm.state.value.members.single { it.name == "Eli" }.jobsAssigned, "April's figures stay")
    }

    @Test
    fun `a crew member's scorecard counts only their own work`() {
        signIn(eli)
        val perf = get<MyPerformanceViewModel>().perf.await { it != null }!!
        assertEquals("Eli", perf.name)
        assertEquals(listOf(2, 3, 1), listOf(perf.jobsCompleted, perf.jobsAssigned, perf.jobsPending))
    }

    @Test
    fun `a failed load says so and keeps the period`() {
        signIn(owner)
        val vm = get<CrewPerformanceViewModel>()
        vm.state.await { it.members.size == 2 && !it.isLoading }
        // Dropping every server session makes the app's saved token unknown, so the next load is
        // refused even though the app still holds a session.
        backend.store.sessions.clear()
        vm.onAction(CrewPerformanceAction.SelectPeriod(2025, 3))
        val event = runBlocking { withTimeout(10_000) { vm.uiEvent.first() } }
        assertEquals("Failed to load performance", assertIs<CrewPerformanceUiEvent.ShowSnackbar>(event).message)
        // The chosen period stays selected although its figures failed to load.
        assertEquals(2025 to 3, vm.state.value.let { it.selectedYear to it.selectedMonth })
    }
}
