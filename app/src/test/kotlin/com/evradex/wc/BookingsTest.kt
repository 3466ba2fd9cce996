/*
 * Checks the bookings overview and list, the photographer's shoots and the editing queue, using
 * view models from Koin. start builds a new TestBackend, creates an owner and writes a session for
 * them into SessionManager, so the repositories and view models act as that owner. The helpers
 * create leads, bookings, crew, jobs and deliverables through the repositories, unwrapping each
 * AppResult with ok. Crew tests seed as the owner, then call signIn again as a member before
 * fetching the view model under test. State is read through await, which blocks until a StateFlow
 * value matches, and the results are compared with backend.store.
 */
package com.evradex.wc

import com.evradex.wc.data.session.SessionManager
import com.evradex.wc.domain.repository.BookingJobRepository
import com.evradex.wc.domain.repository.BookingRepository
import com.evradex.wc.domain.repository.InvoiceRepository
import com.evradex.wc.domain.repository.LeadRepository
import com.evradex.wc.domain.repository.PaymentRepository
import com.evradex.wc.domain.repository.TaskRepository
import com.evradex.wc.presentation.screens.bookings.BookingAction
import com.evradex.wc.presentation.screens.bookings.BookingUiEvent
import com.evradex.wc.presentation.screens.bookings.BookingViewModel
import com.evradex.wc.presentation.screens.bookings.BookingsOverviewViewModel
import com.evradex.wc.presentation.screens.bookings.BookingsUiState
import com.evradex.wc.presentation.screens.bookings.SpanPosition
import com.evradex.wc.presentation.screens.bookings.layoutWeekLanes
import com.evradex.wc.presentation.screens.bookings.monthWeeks
import com.evradex.wc.presentation.screens.bookings.resolveBookingClientName
import com.evradex.wc.presentation.screens.bookings.spanPosition
import com.evradex.wc.presentation.screens.editor.EditItem
import com.evradex.wc.presentation.screens.editor.EditorAction
import com.evradex.wc.presentation.screens.editor.EditorUiEvent
import com.evradex.wc.presentation.screens.editor.EditorViewModel
import com.evradex.wc.presentation.screens.photographer.PhotographerAction
import com.evradex.wc.presentation.screens.photographer.PhotographerUiEvent
import com.evradex.wc.presentation.screens.photographer.PhotographerViewModel
import com.evradex.wc.shared.model.Booking
import com.evradex.wc.shared.model.BookingDeliverable
import com.evradex.wc.shared.model.BookingJob
import com.evradex.wc.shared.model.BookingStatus
import com.evradex.wc.shared.model.CreateBookingCrewRequest
import com.evradex.wc.shared.model.CreateBookingJobRequest
import com.evradex.wc.shared.model.CreateBookingRequest
import com.evradex.wc.shared.model.CreateDeliverableRequest
import com.evradex.wc.shared.model.CreateInvoiceRequest
import com.evradex.wc.shared.model.CreatePaymentRequest
import com.evradex.wc.shared.model.CreateTaskRequest
import com.evradex.wc.shared.model.CrewRole
import com.evradex.wc.shared.model.DeliverableStatus
import com.evradex.wc.shared.model.DeliverableType
import com.evradex.wc.shared.model.JobDepartment
import com.evradex.wc.shared.model.JobSpecialty
import com.evradex.wc.shared.model.Lead
import com.evradex.wc.shared.model.User
import com.evradex.wc.shared.model.UserRole
import com.evradex.wc.shared.util.AppResult
import com.evradex.wc.stub.StoredUser
import com.evradex.wc.stub.bookingsOf
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.datetime.LocalDate
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.BeforeEach
import org.koin.mp.KoinPlatform
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertNull
import kotlin.test.assertTrue

/**
 * The bookings overview and list, the photographer's shoots and the editing queue: view models
 * from the app's Koin graph against the replacement server, with the records made through the
 * app's own repositories.
 */
class BookingsTest {

    /**
     * Replaced in start before each test.
     */
    private lateinit var backend: TestBackend
    private lateinit var owner: StoredUser
    /**
     * Every date a test builds is an offset from this value, so the past, upcoming and overdue
     * checks hold on any run day.
     */
    private val today = java.time.LocalDate.now()

    @BeforeEach
    fun start() {
        backend = TestBackend()
        owner = backend.store.createOwner("Olivia", "olivia@studio.test", "secret123", "Olivia Studio")!!
        // The owner is signed in before any helper runs, because the repositories create records
        // as the signed-in user.
        signIn(owner)
    }

    @AfterEach
    fun stop() = backend.close()

    private inline fun <reified T : Any> get(): T = KoinPlatform.getKoin().get()

    private fun signIn(user: StoredUser) {
        // Opens a real session in the store, so the tokens saved below are ones the server
        // accepts.
        val session = backend.store.openSession(user)
        // The User is built from the stored record's fields, and the last argument is passed as
        // null; calling this again replaces the current user, which is how tests switch to a crew
        // member.
        SessionManager.save(session.token, session.refreshToken,
            User(user.id, user.name, user.email, user.role, isActive = true, teamId = user.teamId, roles = user.roles), null)
    }

    /**
     * The email comes from the lower-cased name, and the member joins the owner's team with a
     * single role.
     */
    private fun member(name: String, role: UserRole): StoredUser =
        backend.store.createMember(name, "${name.lowercase()}@studio.test", role, setOf(role), owner.teamId)!!

    /**
     * Fails with the result's text as message unless the result is AppResult.Success, and
     * otherwise returns its data.
     */
    private fun <T> ok(result: AppResult<T>): T = assertIs<AppResult.Success<T>>(result, "$result").data

    /** A lead named [client] and its booking on [day] (for [days] days), made as the signed-in user. */
    private fun booking(client: String, day: java.time.LocalDate, days: Int = 1, type: String = "WEDDING"): Booking = runBlocking {
        // The lead is passed an empty id; the created lead's id is read from the result and passed
        // to the booking.
        val lead = ok(get<LeadRepository>().create(Lead("", client, "9800000000")))
        ok(get<BookingRepository>().create(CreateBookingRequest(
            leadId = lead.id, eventDate = day.toString(),
            eventEndDate = day.plusDays(days - 1L).toString().takeIf { days > 1 }, eventType = type, location = "Goa",
        )))
    }

    private fun crew(b: Booking, user: StoredUser, role: CrewRole, leader: Boolean = false) = runBlocking {
        // The crew entry is tied to the member's id and name; leader marks the shoot or editing
        // leader.
        ok(get<BookingRepository>().addCrew(b.id, CreateBookingCrewRequest(null, role, user.name, user.id, leader)))
    }

    private fun job(b: Booking, title: String, stage: BookingStatus, dept: JobDepartment, specialty: JobSpecialty): BookingJob = runBlocking {
        // The stage goes by its enum name, while the department and specialty pass as enums.
        ok(get<BookingJobRepository>().create(b.id, CreateBookingJobRequest(stage.name, title, department = dept, specialty = specialty)))
    }

    private fun deliverable(b: Booking, title: String, due: java.time.LocalDate? = null): BookingDeliverable = runBlocking {
        // Every deliverable is PHOTO_EDITING; a due date is sent only when given.
        ok(get<BookingRepository>().createDeliverable(b.id, CreateDeliverableRequest(DeliverableType.PHOTO_EDITING, title, dueDate = due?.toString())))
    }

    /**
     * A StateFlow always has a current value, so this returns at once when that value already
     * matches and otherwise waits up to 10 s.
     */
    private fun <T> StateFlow<T>.await(predicate: (T) -> Boolean): T = runBlocking { withTimeout(10_000) { first(predicate) } }

    /**
     * Takes the next element or fails after 10 s; used for the one-off UI events.
     */
    private fun <E> Flow<E>.next(): E = runBlocking { withTimeout(10_000) { first() } }

    // ── One test per job ──────────────────────────────────────────────────────

    @Test
    fun `the overview shows the KPIs worked out from the records, the three newest bookings and my open booking tasks`() {
        // Four bookings: 10, 20 days back, 40 and 5 days out; the one 20 days back is the only
        // past event, so upcomingEvents is 3.
        val asha = booking("Asha", today.plusDays(10))
        booking("Ben", today.minusDays(20))
        booking("Chitra", today.plusDays(40))
        val dev = booking("Dev", today.plusDays(5))
        runBlocking {
            // One invoice of 100 000 with a payment of 30 000 gives a booked revenue of 100 000
            // and 100 000 − 30 000 = 70 000 outstanding.
            val invoice = ok(get<InvoiceRepository>().create(CreateInvoiceRequest(asha.id, 100_000.0)))
            ok(get<PaymentRepository>().create(invoice.id, CreatePaymentRequest(30_000.0, paymentDate = today.toString())))
            // Moving one booking on gives byStage BOOKED 3 and SHOOT_DONE 1, with the other stages
            // listed at 0.
            ok(get<BookingRepository>().markShootDone(dev.id))
            val tasks = get<TaskRepository>()
            ok(tasks.create(CreateTaskRequest("Send shoot plan", bookingId = asha.id)))
            val done = ok(tasks.create(CreateTaskRequest("Book venue call", bookingId = dev.id)))
            // The second task is ticked done, so only the first appears among the open tasks
            // below.
            ok(tasks.markDone(done.id, true))
        }
        // Two deliverables count as due; only this one, due yesterday, counts as overdue.
        deliverable(asha, "Album", due = today.minusDays(1))
        deliverable(dev, "Photos")

        val vm = get<BookingsOverviewViewModel>()
        // Waits for both the load to finish and the stats to be built.
        val state = vm.state.await { !it.isLoading && it.stats != null }
        val stats = state.stats!!
        assertEquals(4, stats.activeProjects)
        assertEquals(3, stats.upcomingEvents, "Ben's event is past")
        assertEquals(mapOf("BOOKED" to 3, "SHOOT_DONE" to 1, "EDITING" to 0, "DELIVERED" to 0, "CLOSED" to 0), stats.byStage)
        assertEquals(100_000.0, stats.totalBookedRevenue)
        assertEquals(70_000.0, stats.totalOutstanding)
        assertEquals(2, stats.deliverablesDue)
        assertEquals(1, stats.deliverablesOverdue)
        // The three bookings made last, newest first; the first one made is left out.
        assertEquals(listOf("Dev", "Chitra", "Ben"), state.recentBookings.map { it.clientName })
        assertEquals(listOf("Send shoot plan"), state.staffTasks.map { it.title })
    }

    @Test
    fun `the list shows every booking by client, and its dialog edits the booking and adds, ticks and deletes tasks`() {
        val asha = booking("Asha", today.plusDays(10))
        booking("Ben", today.plusDays(3), type = "BIRTHDAY")
        val vm = get<BookingViewModel>()
        val loaded = vm.state.await { !it.isLoading }
        // resolveBookingClientName gives each booking its lead's name from the loaded leads.
        assertEquals(listOf("Ben", "Asha"), loaded.bookings.map { resolveBookingClientName(it, loaded.leads) })

        vm.onAction(BookingAction.SelectBooking(loaded.bookings.single { it.id == asha.id }))
        // Waits until this booking is selected and its tasks have loaded, so later task actions
        // apply to it.
        vm.state.await { it.selectedBooking?.id == asha.id && !it.isLoadingTasks }
        // Edit mode is switched on first, as the booking dialog does before saving.
        vm.onAction(BookingAction.SetEditingBooking(true))
        val start = today.plusDays(12).toString()
        val end = today.plusDays(13).toString()
        // Start and end two days apart; the saved booking's eventDates then holds exactly those
        // two dates.
        vm.onAction(BookingAction.SaveBooking(start, end, "WEDDING", "Udaipur palace", "Two-day wedding"))
        assertEquals(BookingUiEvent.ShowSnackbar("Booking updated"), vm.uiEvent.next())
        val edited = vm.state.await { !it.isSavingBooking && !it.isEditingBooking }.selectedBooking!!
        assertEquals(listOf(start, end), edited.eventDates)
        assertEquals("Udaipur palace", edited.location)
        // The new location is also in the store, not only in view-model state.
        assertEquals("Udaipur palace", backend.store.bookingsOf(owner.teamId).bookings.getValue(asha.id).location)

        val ben = member("Ben", UserRole.PROJECT_MANAGER)
        vm.onAction(BookingAction.AddTask("Confirm drone permit", today.plusDays(2).toString(), ben.id))
        // A blank title adds nothing, so three AddTask calls leave two tasks.
        vm.onAction(BookingAction.AddTask("  ", null, null))
        vm.onAction(BookingAction.AddTask("Print the shot list", null, null))
        val tasks = vm.state.await { it.tasks.size == 2 }.tasks
        assertEquals(ben.id, tasks.first { it.title == "Confirm drone permit" }.assignedTo)
        // A task added with no assignee goes to the signed-in user, here the owner.
        assertEquals(owner.id, tasks.first { it.title == "Print the shot list" }.assignedTo)

        val permit = tasks.first { it.title == "Confirm drone permit" }
        vm.onAction(BookingAction.ToggleTask(permit.id, true))
        vm.state.await { s -> s.tasks.any { it.id == permit.id && it.isDone } }
        // Ticking the task also updates the stored task, not just the list.
        assertTrue(backend.store.tasks.getValue(permit.id).task.isDone)

        vm.onAction(BookingAction.DeleteTask(permit.id))
        assertEquals(listOf("Print the shot list"), vm.state.await { it.tasks.size == 1 }.tasks.map { it.title })
        // Deleting removes the task from the store as well as from the list.
        assertNull(backend.store.tasks[permit.id])
    }

    @Test
    fun `a shoot leader ticks a job and marks the shoot done, which moves the booking on and notifies its editor`() {
        val b = booking("Asha", today.plusDays(1))
        val paro = member("Paro", UserRole.PHOTOGRAPHER)
        val ed = member("Ed", UserRole.PHOTO_EDITOR)
        // The photographer leads the shoot; the editor is crew but not a leader.
        crew(b, paro, CrewRole.PHOTOGRAPHER, leader = true)
        crew(b, ed, CrewRole.PHOTO_EDITOR)
        val candid = job(b, "Candid coverage", BookingStatus.BOOKED, JobDepartment.SHOOT_CREW, JobSpecialty.PHOTOGRAPHER)
        // A second shoot job for the videographer specialty, which the photographer's view below
        // must leave out.
        job(b, "Drone reel", BookingStatus.BOOKED, JobDepartment.SHOOT_CREW, JobSpecialty.VIDEOGRAPHER)

        // Switches to the photographer after seeding, so the view model loads that member's
        // shoots.
        signIn(paro)
        val vm = get<PhotographerViewModel>()
        val loaded = vm.state.await { it.shoots.isNotEmpty() && !it.isLoading }
        assertEquals(listOf(b.id), loaded.shootsForCraft().map { it.id })
        // jobsForCraft keeps only the PHOTOGRAPHER-specialty job.
        assertEquals(listOf("Candid coverage"), loaded.jobsForCraft(b.id).map { it.title })
        assertTrue(loaded.isAnyShootLeader(b.id))

        vm.onAction(PhotographerAction.SelectBooking(loaded.shoots.single()))
        vm.state.await { !it.isLoadingDetail }
        vm.onAction(PhotographerAction.ToggleJobDone(b.id, candid.id, true))
        // busyJobId returns to null once the toggle has finished, and the job is then shown as
        // done.
        vm.state.await { s -> s.busyJobId == null && s.jobsForCraft(b.id).single().isDone }
        // doneBy records the signed-in photographer, not the owner who made the job.
        assertEquals(paro.id, backend.store.bookingsOf(owner.teamId).jobs.getValue(candid.id).doneBy)

        vm.onAction(PhotographerAction.MarkShootDone(b.id))
        // The snackbar says editors were notified, and the stage moves to SHOOT_DONE both in state
        // and in the store.
        assertEquals(PhotographerUiEvent.ShowSnackbar("Shoot marked done — editors notified"), vm.uiEvent.next())
        assertEquals(BookingStatus.SHOOT_DONE, vm.state.await { !it.isAdvancingStage }.selectedBooking!!.status)
        assertEquals(BookingStatus.SHOOT_DONE, backend.store.bookingsOf(owner.teamId).bookings.getValue(b.id).status)
        val notes = backend.store.notifications.values.filter { it.userId == ed.id }
        assertEquals(listOf("Shoot done"), notes.map { it.notification.title })
        // Only the editor crew member gets the Shoot done notice; the leader who marked it gets
        // nothing.
        assertTrue(backend.store.notifications.values.none { it.userId == paro.id })
    }

    @Test
    fun `the editing queue lists the booking with its items, and the leader ticks a job and a deliverable and assigns one`() {
        val b = booking("Asha", today.minusDays(2))
        val ed = member("Ed", UserRole.PHOTO_EDITOR)
        val ria = member("Ria", UserRole.PHOTO_EDITOR)
        crew(b, ed, CrewRole.PHOTO_EDITOR, leader = true)
        crew(b, ria, CrewRole.PHOTO_EDITOR)
        // An editing job set for the SHOOT_DONE stage, plus one deliverable, gives the queue two
        // items for this booking.
        val cull = job(b, "Cull the shoot", BookingStatus.SHOOT_DONE, JobDepartment.EDITING_CREW, JobSpecialty.PHOTO_EDITOR)
        val album = deliverable(b, "Wedding album")
        // Marked done as the owner, before the switch to the editor, so the booking is already
        // SHOOT_DONE when the queue loads.
        runBlocking { ok(get<BookingRepository>().markShootDone(b.id)) }

        signIn(ed)
        val vm = get<EditorViewModel>()
        val loaded = vm.state.await { it.queue.isNotEmpty() && !it.isLoading }
        assertEquals(listOf(b.id), loaded.craftProjects().map { it.id })
        // Item keys are prefixed job: and del: with the record id, and the job comes before the
        // deliverable.
        assertEquals(listOf("job:${cull.id}", "del:${album.id}"), loaded.itemsForCraft(b.id).map { it.key })
        vm.onAction(EditorAction.SelectBooking(loaded.queue.single()))
        // Waits for both crew entries to load, since assignment picks from them.
        vm.state.await { !it.isLoadingDetail && it.crewByBooking[b.id]?.size == 2 }

        // Taken from the snapshot loaded before any change; the actions below only use the booking
        // id and the item passed in.
        val (jobItem, delItem) = loaded.itemsForCraft(b.id)
        vm.onAction(EditorAction.ToggleItemDone(b.id, jobItem, true))
        // busyKey returns to null once an item action has finished.
        vm.state.await { it.busyKey == null && it.jobsByBooking[b.id]!!.single().isDone }
        vm.onAction(EditorAction.ToggleItemDone(b.id, delItem, true))
        vm.state.await { it.busyKey == null && it.deliverablesByBooking[b.id]!!.single().status == DeliverableStatus.COMPLETED }
        vm.onAction(EditorAction.AssignItem(b.id, delItem, ria.id, ria.name))
        val assigned = vm.state.await { it.busyKey == null && it.deliverablesByBooking[b.id]!!.single().assignedToUserId == ria.id }
        // assigneeName resolves the deliverable's assignee to the crew member's name.
        assertEquals("Ria", assigned.assigneeName(b.id, assigned.itemsForCraft(b.id).single { it is EditItem.DeliverableItem }))

        val stored = backend.store.bookingsOf(owner.teamId)
        assertTrue(stored.jobs.getValue(cull.id).isDone)
        // doneBy records the editor who ticked the job.
        assertEquals(ed.id, stored.jobs.getValue(cull.id).doneBy)
        assertEquals(DeliverableStatus.COMPLETED, stored.deliverables.getValue(album.id).status)
        assertEquals("Ria", stored.deliverables.getValue(album.id).assignedToName)
        // Assigning null clears the deliverable's assignee.
        vm.onAction(EditorAction.AssignItem(b.id, delItem, null, null))
        vm.state.await { it.busyKey == null && it.deliverablesByBooking[b.id]!!.single().assignedToUserId == null }
        assertNull(stored.deliverables.getValue(album.id).assignedToUserId)

        vm.onAction(EditorAction.StartEditing(b.id))
        assertEquals(EditorUiEvent.ShowSnackbar("Editing started"), vm.uiEvent.next())
        // StartEditing moves the booking from SHOOT_DONE to EDITING.
        assertEquals(BookingStatus.EDITING, vm.state.await { !it.isAdvancingStage }.queue.single().status)
    }

    // ── Rules and error paths ─────────────────────────────────────────────────

    @Test
    fun `the calendar lays multi-day bookings in week lanes, split at week ends and at gaps`() {
        fun day(d: String) = LocalDate.parse(d)
        // Builds a booking whose eventDates lists each day it covers; a gap in that list marks
        // separate runs of days.
        fun b(id: String, vararg days: String) =
            Booking(id, "l-$id", eventDate = days.first(), eventDates = days.toList(), eventType = "WEDDING", location = "", status = BookingStatus.BOOKED, createdAt = "")
        // March 2025 starts on a Saturday: six Monday-first weeks, from 24 Feb to 6 Apr.
        val weeks = monthWeeks(day("2025-03-10"))
        // The first week starts in the previous month and the last ends in the next one, so every
        // week is a full seven days.
        assertEquals(day("2025-02-24"), weeks.first().first())
        assertEquals(day("2025-04-06"), weeks.last().last())
        assertEquals(6, weeks.size)

        // Saturday 8th to Monday 10th crosses the boundary between the second and third week.
        val wedding = b("w", "2025-03-08", "2025-03-09", "2025-03-10")
        val party = b("p", "2025-03-09")
        val split = b("s", "2025-03-10", "2025-03-12")
        val second = layoutWeekLanes(weeks[1], listOf(party, wedding, split))
        // In week two the wedding covers Saturday and Sunday (indices 5 to 6), and the party
        // covers Sunday only (index 6). The result lists the wedding first even though the input
        // lists the party first.
        assertEquals(listOf("w" to (5 to 6), "p" to (6 to 6)), second.map { it.booking.id to (it.startDayIdx to it.endDayIdx) })
        // The party's only day is already taken in lane 0 by the wedding, so it goes to lane 1.
        assertEquals(listOf(0, 1), second.map { it.lane })
        // The wedding continues into the next week, so here it is FIRST; the one-day party is
        // SINGLE.
        assertEquals(listOf(SpanPosition.FIRST, SpanPosition.SINGLE), second.map { it.spanPosition })

        val third = layoutWeekLanes(weeks[2], listOf(party, wedding, split))
        // In week three the wedding ends on Monday (index 0, lane 0, LAST). The split booking's
        // two days are not adjacent, so they become two SINGLE spans: index 0 in lane 1, because
        // lane 0 is taken there, and index 2 back in lane 0.
        assertEquals(
            listOf(Triple("w", 0 to 0, 0), Triple("s", 0 to 0, 1), Triple("s", 2 to 2, 0)),
            third.map { Triple(it.booking.id, it.startDayIdx to it.endDayIdx, it.lane) },
        )
        assertEquals(listOf(SpanPosition.LAST, SpanPosition.SINGLE, SpanPosition.SINGLE), third.map { it.spanPosition })
        // No booking has a day in week one, so its layout is empty.
        assertTrue(layoutWeekLanes(weeks[0], listOf(party, wedding, split)).isEmpty())
    }

    @Test
    fun `the filters combine stage, event type and a search on client, place or type`() {
        fun b(id: String, type: String, status: BookingStatus, place: String) =
            Booking(id, "l-$id", eventDate = "2025-03-01", eventType = type, location = place, status = status, createdAt = "")
        // Leads map lead ids to client names, which the query search uses.
        val leads = listOf(Lead("l-1", "Asha Rao", "1"), Lead("l-2", "Ben Paul", "2"))
        val state = BookingsUiState(
            bookings = listOf(b("1", "WEDDING", BookingStatus.BOOKED, "Goa"), b("2", "BIRTHDAY", BookingStatus.BOOKED, "Pune"),
                b("3", "WEDDING", BookingStatus.EDITING, "Pune")),
            leads = leads,
        )
        // No filters set, so all three bookings pass.
        assertEquals(listOf("1", "2", "3"), state.filteredBookings.map { it.id })
        // Stage and event-type filters combine: BOOKED keeps 1 and 2, and adding WEDDING keeps 1.
        assertEquals(listOf("1", "2"), state.copy(statusFilter = BookingStatus.BOOKED).filteredBookings.map { it.id })
        assertEquals(listOf("1"), state.copy(statusFilter = BookingStatus.BOOKED, eventTypeFilter = "WEDDING").filteredBookings.map { it.id })
        // The query ignores case and matches the location, so both bookings in Pune pass.
        assertEquals(listOf("2", "3"), state.copy(query = "pune").filteredBookings.map { it.id })
        // The query also matches the client name reached through the booking's lead id.
        assertEquals(listOf("1"), state.copy(query = "asha").filteredBookings.map { it.id })
        // eventTypes lists each type once; here it comes out in alphabetical order, not in the
        // order the bookings give them.
        assertEquals(listOf("BIRTHDAY", "WEDDING"), state.eventTypes)
    }

    @Test
    fun `a booking edit the form cannot use never reaches the server, and the server's refusals show as messages`() {
        val asha = booking("Asha", today.plusDays(10))
        val vm = get<BookingViewModel>()
        val loaded = vm.state.await { !it.isLoading }
        vm.onAction(BookingAction.SelectBooking(loaded.bookings.single()))
        vm.state.await { !it.isLoadingTasks }
        // Each bad form gets its own message: an end date before the start, a date not in
        // yyyy-MM-dd form, and a blank event type.
        for ((form, problem) in listOf(
            BookingAction.SaveBooking(today.toString(), today.minusDays(1).toString(), "WEDDING", "", "") to "The end date is before the event date",
            BookingAction.SaveBooking("12/03/2025", "", "WEDDING", "", "") to "Enter the event date as yyyy-MM-dd",
            BookingAction.SaveBooking(today.toString(), "", " ", "", "") to "Event type is required",
        )) {
            vm.onAction(form)
            assertEquals(BookingUiEvent.ShowSnackbar(problem), vm.uiEvent.next())
        }
        // The stored event date is unchanged, so none of the three refused forms reached the
        // server.
        assertEquals(asha.eventDate, backend.store.bookingsOf(owner.teamId).bookings.getValue(asha.id).eventDate)

        vm.onAction(BookingAction.AddTask("Call the florist", "next friday", null))
        // An unparseable due date is refused with the text quoted back, and no task is added.
        assertEquals(BookingUiEvent.ShowSnackbar("Invalid due date: next friday"), vm.uiEvent.next())
        assertTrue(vm.state.value.tasks.isEmpty())
    }

    @Test
    fun `marking a shoot done twice keeps the stage and says why, and a failed load shows the error`() {
        val b = booking("Asha", today)
        val paro = member("Paro", UserRole.PHOTOGRAPHER)
        crew(b, paro, CrewRole.PHOTOGRAPHER, leader = true)
        // Marked done as the owner first, so the photographer's own request below hits a booking
        // already at SHOOT_DONE.
        runBlocking { ok(get<BookingRepository>().markShootDone(b.id)) }

        signIn(paro)
        val vm = get<PhotographerViewModel>()
        vm.state.await { it.shoots.isNotEmpty() && !it.isLoading }
        vm.onAction(PhotographerAction.MarkShootDone(b.id))
        // The refusal message names the current stage, and the stage stays unchanged.
        assertEquals(PhotographerUiEvent.ShowSnackbar("This booking is already SHOOT_DONE"), vm.uiEvent.next())
        val after = vm.state.await { !it.isAdvancingStage }
        assertEquals(BookingStatus.SHOOT_DONE, after.shoots.single().status)

        // Clearing the session makes the refresh that follows fail, and the failure is shown as
        // "Not signed in" in state.error.
        SessionManager.clear()
        vm.onAction(PhotographerAction.Refresh)
        assertEquals("Not signed in", vm.state.await { it.error != null }.error)
    }
}
