// Bookings on the replacement backend (BookingService): the bookings of the caller's team with
// their crew and deliverables, the stage moves in BookingStatus order (BOOKED → SHOOT_DONE →
// EDITING → DELIVERED → CLOSED) with the notifications they send, the overview figures and the
// "my" lists of the token's user. Stage jobs and job templates are in Jobs.kt; invoices, payments
// and costs in Finance.kt. A booking of another team answers 404, as an unknown id does.
package com.evradex.wc.stub

import com.evradex.wc.shared.dto.BookingDto
import com.evradex.wc.shared.dto.toDto
import com.evradex.wc.shared.model.Booking
import com.evradex.wc.shared.model.BookingCrew
import com.evradex.wc.shared.model.BookingDeliverable
import com.evradex.wc.shared.model.BookingJob
import com.evradex.wc.shared.model.BookingOverviewStats
import com.evradex.wc.shared.model.BookingStatus
import com.evradex.wc.shared.model.CreateBookingCrewRequest
import com.evradex.wc.shared.model.CreateBookingRequest
import com.evradex.wc.shared.model.CreateDeliverableRequest
import com.evradex.wc.shared.model.CrewRole
import com.evradex.wc.shared.model.DeliverableStatus
import com.evradex.wc.shared.model.GlobalJob
import com.evradex.wc.shared.model.UpdateBookingRequest
import com.evradex.wc.shared.model.UpdateDeliverableRequest
import com.evradex.wc.shared.model.UserRole
import com.evradex.wc.shared.util.EventDates
import io.ktor.http.HttpStatusCode
import io.ktor.server.application.ApplicationCall
import io.ktor.server.response.respond
import io.ktor.server.routing.Route
import io.ktor.server.routing.delete
import io.ktor.server.routing.get
import io.ktor.server.routing.patch
import io.ktor.server.routing.post
import io.ktor.server.routing.put
import io.ktor.server.routing.route
import java.time.Instant
import java.time.LocalDate
import java.util.concurrent.ConcurrentHashMap

// ── Stored bookings ───────────────────────────────────────────────────────────

/**
 * One team's bookings with their crew, deliverables, stage jobs and job templates, each by id.
 * The figures a BookingDto carries besides the stored fields (names, counts, invoice, client) are
 * worked out when it is sent ([bookingDto]). Changes that read and write several rows hold the
 * instance's lock.
 */
class TeamBookings {
    val bookings = ConcurrentHashMap<String, Booking>()
    val crew = ConcurrentHashMap<String, BookingCrew>()
    val deliverables = ConcurrentHashMap<String, BookingDeliverable>()
    val jobs = ConcurrentHashMap<String, BookingJob>()
    /** Global job ids left out of a booking, by booking id. */
    val exclusions = ConcurrentHashMap<String, MutableSet<String>>()
    val globalJobs = ConcurrentHashMap<String, GlobalJob>()

    fun booking(id: String): Booking = bookings[id] ?: refuseWith(HttpStatusCode.NotFound, "Booking not found")

    fun crewOf(bookingId: String): List<BookingCrew> =
        crew.values.filter { it.bookingId == bookingId }
            .sortedWith(compareBy({ it.dayDate ?: "" }, { it.role.ordinal }, { it.createdAt }))

    fun deliverablesOf(bookingId: String): List<BookingDeliverable> =
        deliverables.values.filter { it.bookingId == bookingId }
            .sortedWith(compareBy({ it.priority.ordinal }, { it.dueDate ?: "9999-12-31" }, { it.createdAt }))
}

fun Store.bookingsOf(teamId: String): TeamBookings = bookings.computeIfAbsent(teamId) { TeamBookings() }

val SHOOT_ROLES = setOf(CrewRole.PHOTOGRAPHER, CrewRole.VIDEOGRAPHER)
val EDIT_ROLES = setOf(CrewRole.EDITOR, CrewRole.PHOTO_EDITOR, CrewRole.VIDEO_EDITOR)

/** Thrown by the store logic of these routes; [respondResult] answers it as {"message": ...}. */
class RequestRefused(val status: HttpStatusCode, override val message: String) : RuntimeException(message)

fun refuseWith(status: HttpStatusCode, message: String): Nothing = throw RequestRefused(status, message)

fun badRequest(message: String): Nothing = refuseWith(HttpStatusCode.BadRequest, message)

/** Answers [status] with what [block] returns, or with the refusal it raised. */
suspend inline fun <reified T : Any> ApplicationCall.respondResult(
    status: HttpStatusCode = HttpStatusCode.OK,
    block: () -> T,
) {
    val result = try { block() } catch (e: RequestRefused) { return respondMessage(e.status, e.message) }
    respond(status, result)
}

/** As [respondResult] for calls whose answer has no body: 204. */
suspend inline fun ApplicationCall.respondDone(block: () -> Unit) {
    try { block() } catch (e: RequestRefused) { return respondMessage(e.status, e.message) }
    respond(HttpStatusCode.NoContent)
}

/** [text] as a calendar day, or null when it is not `yyyy-MM-dd`. */
fun parseIsoDay(text: String?): LocalDate? = text?.trim()?.let { runCatching { LocalDate.parse(it) }.getOrNull() }

/** [text] as a day, or 400 naming [field]; null stays null. */
fun optionalDay(text: String?, field: String): String? =
    text?.takeIf { it.isNotBlank() }?.let { (parseIsoDay(it) ?: badRequest("$field must be a date (yyyy-MM-dd)")).toString() }

fun nowIso(): String = Instant.now().toString()

/** The id of a member of [teamId], or 400 when [userId] is not one. */
fun Store.teamMemberId(teamId: String, userId: String): String =
    users[userId]?.takeIf { it.teamId == teamId }?.id ?: badRequest("Not a member of your team")

private fun StoredUser.holds(role: UserRole) = role == this.role || role in roles

// ── Booking answers ───────────────────────────────────────────────────────────

/** The crew member who stands for [members] on the card: the leader with an account, else the first with one. */
private fun representative(members: List<BookingCrew>): String? =
    (members.firstOrNull { it.isLeader && it.userId != null } ?: members.firstOrNull { it.userId != null })?.userId

private fun names(members: List<BookingCrew>): String? =
    members.map { it.personName }.distinct().joinToString(", ").ifEmpty { null }

/** The client's name: the lead's current name where the leads routes know it, else the one copied in. */
fun Store.clientNameOf(teamId: String, booking: Booking): String? =
    leadLookup(teamId, booking.leadId)?.fullName ?: booking.clientName

/** [booking] as the app reads it, with the figures derived from its crew, deliverables, invoice and lead. */
fun Store.bookingDto(teamId: String, booking: Booking): BookingDto {
    val tb = bookingsOf(teamId)
    val crew = tb.crewOf(booking.id)
    val shooters = crew.filter { it.role in SHOOT_ROLES }
    val editors = crew.filter { it.role in EDIT_ROLES }
    return booking.copy(
        photographerId = representative(shooters),
        editorId = representative(editors),
        photographerNames = names(shooters),
        editorNames = names(editors),
        clientName = clientNameOf(teamId, booking),
        crewCount = crew.map { it.userId ?: it.personName.trim().lowercase() }.distinct().size,
        hasInvoice = financeOf(teamId).invoiceOf(booking.id) != null,
        deliverableCount = tb.deliverables.values.count { it.bookingId == booking.id },
    ).toDto()
}

private fun Store.bookingDtos(teamId: String, list: Collection<Booking>): List<BookingDto> =
    list.sortedWith(compareBy({ it.eventDate }, { it.createdAt })).map { bookingDto(teamId, it) }

/** Bookings of [teamId] where [userId] is crew in one of [roles]. */
private fun Store.bookingsWithCrew(teamId: String, userId: String, roles: Set<CrewRole>): List<BookingDto> {
    val tb = bookingsOf(teamId)
    val ids = tb.crew.values.filter { it.userId == userId && it.role in roles }.map { it.bookingId }.toSet()
    return bookingDtos(teamId, ids.mapNotNull { tb.bookings[it] })
}

/** The event days of a request: an explicit day list wins over the start..end range (EventDates.resolve). */
private fun eventDays(dates: List<String>, start: String?, end: String?): List<String> {
    val days = EventDates.resolve(dates, start, end)
    if (days.isEmpty()) badRequest("A valid event date (yyyy-MM-dd) is required")
    return days
}

private fun Booking.withDays(days: List<String>) =
    copy(eventDate = days.first(), eventEndDate = days.last().takeIf { days.size > 1 }, eventDates = days)

// ── Stage moves ───────────────────────────────────────────────────────────────

/**
 * Moves booking [id] on to [target]. Stages only go forward; a move may skip stages (the project
 * screen's fast-forward), except that a plain close needs DELIVERED and only force-close
 * ([force]) closes from an earlier stage. Reaching SHOOT_DONE marks the shoot crew done,
 * reaching DELIVERED the editing crew.
 */
private fun Store.moveStage(me: Caller, id: String, target: BookingStatus, force: Boolean = false): Booking {
    val tb = bookingsOf(me.team.id)
    val moved = synchronized(tb) {
        val b = tb.booking(id)
        if (b.status == BookingStatus.CLOSED) badRequest("This booking is already closed")
        if (target.ordinal <= b.status.ordinal) badRequest("This booking is already ${b.status.name}")
        if (target == BookingStatus.CLOSED && !force && b.status != BookingStatus.DELIVERED)
            badRequest("Deliver the project before closing it, or force-close it")
        val now = nowIso()
        val reached = { stage: BookingStatus -> target.ordinal >= stage.ordinal }
        fun markCrewDone(roles: Set<CrewRole>) = tb.crewOf(id).filter { it.role in roles && !it.isDone }
            .forEach { tb.crew[it.id] = it.copy(isDone = true, doneAt = now) }
        if (reached(BookingStatus.SHOOT_DONE)) markCrewDone(SHOOT_ROLES)
        if (reached(BookingStatus.DELIVERED)) markCrewDone(EDIT_ROLES)
        b.copy(
            status = target,
            shootDoneAt = b.shootDoneAt ?: now.takeIf { reached(BookingStatus.SHOOT_DONE) },
            deliveredAt = b.deliveredAt ?: now.takeIf { reached(BookingStatus.DELIVERED) },
            closedAt = now.takeIf { target == BookingStatus.CLOSED },
            closedBy = me.user.id.takeIf { target == BookingStatus.CLOSED },
        ).also { tb.bookings[id] = it }
    }
    notifyStage(me, moved)
    return moved
}

/**
 * Tells the right people of a stage move, never the mover: shoot done goes to the booking's
 * editors (or, when it has none with an account, every editor of the team); editing, delivery
 * and closing go to the owner and the project managers, delivery also to the lead managers who
 * invoice the client.
 */
private fun Store.notifyStage(me: Caller, b: Booking) {
    val teamId = me.team.id
    val members = users.values.filter { it.teamId == teamId && it.isActive }
    fun holders(vararg roles: UserRole) = members.filter { u -> roles.any { u.holds(it) } }.map { it.id }
    val what = listOfNotNull(clientNameOf(teamId, b), b.eventType, b.eventDate).joinToString(" · ")
    val (recipients, title, message) = when (b.status) {
        BookingStatus.SHOOT_DONE -> {
            val crewEditors = bookingsOf(teamId).crewOf(b.id).filter { it.role in EDIT_ROLES }.mapNotNull { it.userId }
            Triple(crewEditors.ifEmpty { holders(UserRole.EDITOR, UserRole.PHOTO_EDITOR, UserRole.VIDEO_EDITOR) },
                "Shoot done", "$what is shot and ready for editing")
        }
        BookingStatus.EDITING -> Triple(holders(UserRole.OWNER, UserRole.PROJECT_MANAGER),
            "Editing started", "${me.user.name} started editing $what")
        BookingStatus.DELIVERED -> Triple(holders(UserRole.OWNER, UserRole.PROJECT_MANAGER, UserRole.LEAD_MANAGER),
            "Project delivered", "$what was delivered to the client")
        BookingStatus.CLOSED -> Triple(holders(UserRole.OWNER, UserRole.PROJECT_MANAGER),
            "Project closed", "${me.user.name} closed $what")
        BookingStatus.BOOKED -> return
    }
    val to = recipients.toSet() - me.user.id
    if (to.isNotEmpty()) notify(teamId, to, title, message)
}

// ── Overview ──────────────────────────────────────────────────────────────────

/**
 * The overview KPIs: active = not closed; upcoming = active with the first event day today or
 * later; byStage counts every booking per stage; booked revenue and outstanding come from the
 * invoices (total, and total less payments); deliverables due are the open (not completed) ones
 * of active bookings, overdue those of them whose due date has passed.
 */
private fun Store.overview(teamId: String): BookingOverviewStats {
    val all = bookingsOf(teamId).bookings.values.toList()
    val active = all.filter { it.status != BookingStatus.CLOSED }
    val today = LocalDate.now()
    val finance = financeOf(teamId)
    val invoices = finance.invoices.values.filter { inv -> all.any { it.id == inv.bookingId } }
    val activeIds = active.map { it.id }.toSet()
    val open = bookingsOf(teamId).deliverables.values
        .filter { it.bookingId in activeIds && it.status != DeliverableStatus.COMPLETED }
    return BookingOverviewStats(
        activeProjects = active.size,
        upcomingEvents = active.count { b -> parseIsoDay(b.eventDate)?.let { !it.isBefore(today) } == true },
        byStage = BookingStatus.entries.associate { s -> s.name to all.count { it.status == s } },
        totalBookedRevenue = roundMoney(invoices.sumOf { it.totalAmount }),
        totalOutstanding = roundMoney(invoices.sumOf { (it.totalAmount - finance.paidOn(it.id)).coerceAtLeast(0.0) }),
        deliverablesDue = open.size,
        deliverablesOverdue = open.count { d -> parseIsoDay(d.dueDate)?.isBefore(today) == true },
    )
}

// ── Creating ──────────────────────────────────────────────────────────────────

private fun Store.newBooking(teamId: String, leadId: String, quoteId: String?, days: List<String>, eventType: String,
                             location: String, notes: String?): Booking {
    val lead = leadLookup(teamId, leadId)
    return Booking(id = newId(), leadId = leadId, quoteId = quoteId, eventDate = days.first(), eventType = eventType,
        location = location, status = BookingStatus.BOOKED, notes = notes, createdAt = nowIso(),
        clientName = lead?.fullName).withDays(days)
}

/** The lead's booking, made from the lead's event where the leads routes know the lead, else for today. */
private fun Store.ensureBooking(teamId: String, leadId: String): Pair<Booking, Boolean> {
    val tb = bookingsOf(teamId)
    return synchronized(tb) {
        tb.bookings.values.firstOrNull { it.leadId == leadId }?.let { return it to false }
        val lead = leadLookup(teamId, leadId)
        val days = EventDates.resolve(emptyList(), lead?.eventDate, lead?.eventEndDate)
            .ifEmpty { listOf(LocalDate.now().toString()) }
        newBooking(teamId, leadId, null, days, lead?.eventType ?: "EVENT", lead?.location ?: "", null)
            .also { tb.bookings[it.id] = it } to true
    }
}

private fun Store.createBooking(teamId: String, req: CreateBookingRequest): Booking {
    if (req.leadId.isBlank()) badRequest("leadId is required")
    if (req.eventType.isBlank()) badRequest("Event type is required")
    val days = eventDays(req.eventDates, req.eventDate, req.eventEndDate)
    val tb = bookingsOf(teamId)
    return synchronized(tb) {
        if (tb.bookings.values.any { it.leadId == req.leadId })
            refuseWith(HttpStatusCode.Conflict, "This lead already has a booking")
        newBooking(teamId, req.leadId, req.quoteId, days, req.eventType.trim(), req.location.trim(), req.notes)
            .also { tb.bookings[it.id] = it }
    }
}

private fun Store.updateBooking(teamId: String, id: String, req: UpdateBookingRequest): Booking {
    val tb = bookingsOf(teamId)
    return synchronized(tb) {
        val b = tb.booking(id)
        val days = when {
            req.eventDates != null ->
                eventDays(req.eventDates!!, req.eventDate ?: b.eventDate, req.eventEndDate ?: b.eventEndDate)
            req.eventDate != null || req.eventEndDate != null ->
                eventDays(emptyList(), req.eventDate ?: b.eventDate, req.eventEndDate ?: b.eventEndDate)
            else -> b.eventDates.ifEmpty { listOf(b.eventDate) }
        }
        if (req.eventType != null && req.eventType!!.isBlank()) badRequest("Event type is required")
        b.withDays(days).copy(
            eventType = req.eventType?.trim() ?: b.eventType,
            location = req.location?.trim() ?: b.location,
            notes = req.notes ?: b.notes,
        ).also { tb.bookings[id] = it }
    }
}

private fun Store.addCrew(teamId: String, bookingId: String, req: CreateBookingCrewRequest): BookingCrew {
    val tb = bookingsOf(teamId)
    return synchronized(tb) {
        tb.booking(bookingId)
        val userId = req.userId?.takeIf { it.isNotBlank() }?.let { teamMemberId(teamId, it) }
        val name = req.personName.trim().ifEmpty { userId?.let { users[it]?.name }.orEmpty() }
        if (name.isEmpty()) badRequest("Name is required")
        val day = optionalDay(req.dayDate, "dayDate")
        val same = { c: BookingCrew -> if (userId != null) c.userId == userId else c.userId == null && c.personName.equals(name, true) }
        if (tb.crewOf(bookingId).any { it.dayDate == day && it.role == req.role && same(it) })
            refuseWith(HttpStatusCode.Conflict, "$name is already ${req.role.name} on this day")
        val row = BookingCrew(newId(), bookingId, day, req.role, name, userId, isLeader = req.isLeader, createdAt = nowIso())
        tb.crew[row.id] = row
        if (row.isLeader) setLeader(tb, row, true) else row
    }
}

/** Sets [row]'s leader flag; a role has one leader per booking, so others of the role lose it. */
private fun setLeader(tb: TeamBookings, row: BookingCrew, isLeader: Boolean): BookingCrew {
    if (isLeader) tb.crewOf(row.bookingId)
        .filter { it.role == row.role && it.isLeader && (it.userId ?: it.personName) != (row.userId ?: row.personName) }
        .forEach { tb.crew[it.id] = it.copy(isLeader = false) }
    return row.copy(isLeader = isLeader).also { tb.crew[it.id] = it }
}

private fun TeamBookings.crewRow(bookingId: String, crewId: String): BookingCrew {
    booking(bookingId)
    return crew[crewId]?.takeIf { it.bookingId == bookingId } ?: refuseWith(HttpStatusCode.NotFound, "Crew member not found")
}

private fun TeamBookings.deliverable(bookingId: String, id: String): BookingDeliverable {
    booking(bookingId)
    return deliverables[id]?.takeIf { it.bookingId == bookingId } ?: refuseWith(HttpStatusCode.NotFound, "Deliverable not found")
}

private fun Store.createDeliverable(me: Caller, bookingId: String, req: CreateDeliverableRequest): BookingDeliverable {
    val tb = bookingsOf(me.team.id)
    tb.booking(bookingId)
    if (req.title.isBlank()) badRequest("Title is required")
    val assignee = req.assignedToUserId?.takeIf { it.isNotBlank() }?.let { teamMemberId(me.team.id, it) }
    return BookingDeliverable(
        id = newId(), bookingId = bookingId, type = req.type, title = req.title.trim(),
        assignedToName = req.assignedToName ?: assignee?.let { users[it]?.name }, assignedToUserId = assignee,
        notes = req.notes, dueDate = optionalDay(req.dueDate, "dueDate"), priority = req.priority,
        createdBy = me.user.id, createdAt = nowIso(),
    ).also { tb.deliverables[it.id] = it }
}

private fun Store.updateDeliverable(teamId: String, bookingId: String, id: String, req: UpdateDeliverableRequest): BookingDeliverable {
    val tb = bookingsOf(teamId)
    return synchronized(tb) {
        val d = tb.deliverable(bookingId, id)
        if (req.title != null && req.title!!.isBlank()) badRequest("Title is required")
        val assignee = req.assignedToUserId?.takeIf { it.isNotBlank() }?.let { teamMemberId(teamId, it) }
        // A blank assignedToUserId (the editor's "Unassign") clears the assignee.
        val unassign = req.assignedToUserId?.isBlank() == true
        val status = req.status ?: d.status
        d.copy(
            status = status,
            title = req.title?.trim() ?: d.title,
            assignedToUserId = if (unassign) null else assignee ?: d.assignedToUserId,
            assignedToName = if (unassign) null
                else req.assignedToName?.takeIf { it.isNotBlank() } ?: assignee?.let { users[it]?.name } ?: d.assignedToName,
            notes = req.notes ?: d.notes,
            dueDate = optionalDay(req.dueDate, "dueDate") ?: d.dueDate,
            priority = req.priority ?: d.priority,
            completedAt = if (status == DeliverableStatus.COMPLETED) d.completedAt ?: nowIso() else null,
        ).also { tb.deliverables[id] = it }
    }
}

// ── Routes ────────────────────────────────────────────────────────────────────

fun Route.bookingRoutes(store: Store) {
    route("/bookings") {
        get {
            val me = call.caller(store) ?: return@get
            call.respond(store.bookingDtos(me.team.id, store.bookingsOf(me.team.id).bookings.values))
        }
        get("/overview") {
            val me = call.caller(store) ?: return@get
            call.respond(store.overview(me.team.id))
        }
        get("/my/shoots") {
            val me = call.caller(store) ?: return@get
            call.respond(store.bookingsWithCrew(me.team.id, me.user.id, SHOOT_ROLES))
        }
        get("/my/editing") {
            val me = call.caller(store) ?: return@get
            call.respond(store.bookingsWithCrew(me.team.id, me.user.id, EDIT_ROLES))
        }
        get("/photographer/{userId}") {
            val me = call.caller(store) ?: return@get
            call.respond(store.bookingsWithCrew(me.team.id, call.parameters["userId"]!!, SHOOT_ROLES))
        }
        get("/editor/{userId}") {
            val me = call.caller(store) ?: return@get
            call.respond(store.bookingsWithCrew(me.team.id, call.parameters["userId"]!!, EDIT_ROLES))
        }
        get("/crew/my") {
            val me = call.caller(store) ?: return@get
            call.respond(store.bookingsOf(me.team.id).crew.values.filter { it.userId == me.user.id }
                .sortedWith(compareBy({ it.dayDate ?: "" }, { it.createdAt })).map { it.toDto() })
        }
        get("/{id}") {
            val me = call.caller(store) ?: return@get
            call.respondResult { store.bookingDto(me.team.id, store.bookingsOf(me.team.id).booking(call.parameters["id"]!!)) }
        }
        post {
            val me = call.caller(store) ?: return@post
            val req = call.receiveBody<CreateBookingRequest>() ?: return@post
            call.respondResult(HttpStatusCode.Created) { store.bookingDto(me.team.id, store.createBooking(me.team.id, req)) }
        }
        put("/{id}") {
            val me = call.caller(store) ?: return@put
            val req = call.receiveBody<UpdateBookingRequest>() ?: return@put
            call.respondResult { store.bookingDto(me.team.id, store.updateBooking(me.team.id, call.parameters["id"]!!, req)) }
        }
        // Get-or-create: 200 with the lead's booking, 201 when it had none.
        post("/lead/{leadId}/ensure") {
            val me = call.caller(store) ?: return@post
            val (booking, created) = store.ensureBooking(me.team.id, call.parameters["leadId"]!!)
            call.respond(if (created) HttpStatusCode.Created else HttpStatusCode.OK, store.bookingDto(me.team.id, booking))
        }

        // Stage moves: each answers the moved booking.
        for ((path, target) in listOf("shoot-done" to BookingStatus.SHOOT_DONE, "start-editing" to BookingStatus.EDITING,
            "delivered" to BookingStatus.DELIVERED, "close" to BookingStatus.CLOSED, "force-close" to BookingStatus.CLOSED)) {
            post("/{id}/$path") {
                val me = call.caller(store) ?: return@post
                call.respondResult {
                    store.bookingDto(me.team.id, store.moveStage(me, call.parameters["id"]!!, target, force = path == "force-close"))
                }
            }
        }

        // Crew, per event day; team members carry their userId, freelancers only a name.
        get("/{id}/crew") {
            val me = call.caller(store) ?: return@get
            call.respondResult {
                val tb = store.bookingsOf(me.team.id)
                tb.booking(call.parameters["id"]!!).let { b -> tb.crewOf(b.id).map { it.toDto() } }
            }
        }
        post("/{id}/crew") {
            val me = call.caller(store) ?: return@post
            val req = call.receiveBody<CreateBookingCrewRequest>() ?: return@post
            call.respondResult(HttpStatusCode.Created) { store.addCrew(me.team.id, call.parameters["id"]!!, req).toDto() }
        }
        delete("/{id}/crew/{crewId}") {
            val me = call.caller(store) ?: return@delete
            call.respondDone {
                val tb = store.bookingsOf(me.team.id)
                tb.crew.remove(tb.crewRow(call.parameters["id"]!!, call.parameters["crewId"]!!).id)
            }
        }
        patch("/{id}/crew/{crewId}/leader") {
            val me = call.caller(store) ?: return@patch
            val body = call.receiveBody<Map<String, Boolean>>() ?: return@patch
            call.respondResult {
                val isLeader = body["isLeader"] ?: badRequest("isLeader is required")
                val tb = store.bookingsOf(me.team.id)
                synchronized(tb) { setLeader(tb, tb.crewRow(call.parameters["id"]!!, call.parameters["crewId"]!!), isLeader) }.toDto()
            }
        }

        // Deliverables.
        get("/{id}/deliverables") {
            val me = call.caller(store) ?: return@get
            call.respondResult {
                val tb = store.bookingsOf(me.team.id)
                tb.booking(call.parameters["id"]!!).let { b -> tb.deliverablesOf(b.id).map { it.toDto() } }
            }
        }
        post("/{id}/deliverables") {
            val me = call.caller(store) ?: return@post
            val req = call.receiveBody<CreateDeliverableRequest>() ?: return@post
            call.respondResult(HttpStatusCode.Created) { store.createDeliverable(me, call.parameters["id"]!!, req).toDto() }
        }
        put("/{id}/deliverables/{did}") {
            val me = call.caller(store) ?: return@put
            val req = call.receiveBody<UpdateDeliverableRequest>() ?: return@put
            call.respondResult {
                store.updateDeliverable(me.team.id, call.parameters["id"]!!, call.parameters["did"]!!, req).toDto()
            }
        }
        delete("/{id}/deliverables/{did}") {
            val me = call.caller(store) ?: return@delete
            call.respondDone {
                val tb = store.bookingsOf(me.team.id)
                tb.deliverables.remove(tb.deliverable(call.parameters["id"]!!, call.parameters["did"]!!).id)
            }
        }
    }
}
