// Crew performance on the replacement backend (`/crew-performance`, CrewPerformanceService),
// worked out on each call from the team's booking jobs and deliverables (Bookings.kt, Jobs.kt).
// A member's work items are the stage jobs assigned to them (or, unassigned, done by them) and the
// deliverables assigned to them; a year, or a month of a year, narrows them to the items finished
// in it, or for open items due (else created) in it.
package com.evradex.wc.stub

import com.evradex.wc.shared.model.BookingStatus
import com.evradex.wc.shared.model.CrewMemberPerformance
import com.evradex.wc.shared.model.DeliverableStatus
import com.evradex.wc.shared.model.UserRole
import io.ktor.http.HttpStatusCode
import io.ktor.server.response.respond
import io.ktor.server.routing.Route
import io.ktor.server.routing.get
import io.ktor.server.routing.route
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import kotlin.math.roundToLong

private val SHOOT_USER_ROLES = setOf(UserRole.PHOTOGRAPHER, UserRole.VIDEOGRAPHER)
private val EDIT_USER_ROLES = setOf(UserRole.EDITOR, UserRole.PHOTO_EDITOR, UserRole.VIDEO_EDITOR)

/** One job or deliverable of a member: [due] only where one applies, [doneAt] when finished. */
private class WorkItem(val bookingId: String, val createdAt: String, val doneAt: String?, val due: LocalDate?) {
    val isDone get() = doneAt != null
}

/** The period asked for: a year, optionally one month of it; null for all time. */
private class Period(val year: Int, val month: Int?) {
    fun holds(day: LocalDate?) = day != null && day.year == year && (month == null || day.monthValue == month)
}

/** An ISO date-time or date as an instant (a date at the start of its day), or null. */
private fun instantOf(text: String?): Instant? = text?.trim()?.let { t ->
    runCatching { Instant.parse(t) }.getOrNull()
        ?: parseIsoDay(t.take(10))?.atStartOfDay(ZoneId.systemDefault())?.toInstant()
}

/**
 * Work items of [userId]. An open job of the BOOKED stage is due on the booking's last event day
 * (the shoot); other jobs have no due date; a deliverable is due on its due date.
 */
private fun Store.workOf(teamId: String, userId: String): List<WorkItem> {
    val tb = bookingsOf(teamId)
    val jobs = tb.jobs.values.filter { (it.assignedTo ?: it.doneBy) == userId }.map { j ->
        val booking = tb.bookings[j.bookingId]
        val due = if (j.stageName == BookingStatus.BOOKED.name && booking != null)
            dayOf(booking.eventDates.maxOrNull() ?: booking.eventEndDate ?: booking.eventDate) else null
        WorkItem(j.bookingId, j.createdAt, j.doneAt.takeIf { j.isDone }, due)
    }
    val deliverables = tb.deliverables.values.filter { it.assignedToUserId == userId }.map { d ->
        WorkItem(d.bookingId, d.createdAt,
            (d.completedAt ?: d.createdAt).takeIf { d.status == DeliverableStatus.COMPLETED }, dayOf(d.dueDate))
    }
    return jobs + deliverables
}

private fun Store.performanceOf(teamId: String, user: StoredUser, period: Period?): CrewMemberPerformance {
    val today = LocalDate.now()
    val all = workOf(teamId, user.id)
    val items = if (period == null) all else all.filter { period.holds(dayOf(it.doneAt ?: it.due?.toString() ?: it.createdAt)) }
    val done = items.filter { it.isDone }
    val open = items.filter { !it.isDone }
    val turnarounds = done.mapNotNull { item ->
        val start = instantOf(item.createdAt) ?: return@mapNotNull null
        val end = instantOf(item.doneAt) ?: return@mapNotNull null
        Duration.between(start, end).toMinutes().coerceAtLeast(0) / (60.0 * 24)
    }
    // Projects: the bookings of the period's items and those the member is crew on in the period.
    val crewBookings = bookingsOf(teamId).let { tb ->
        tb.crew.values.filter { it.userId == user.id }
            .filter { c -> period == null || period.holds(dayOf(c.dayDate ?: tb.bookings[c.bookingId]?.eventDate)) }
            .map { it.bookingId }
    }
    val roles = user.roles + user.role
    return CrewMemberPerformance(
        userId = user.id,
        name = user.name,
        role = user.role.name,
        isShootCrew = user.role in SHOOT_USER_ROLES || (user.role !in EDIT_USER_ROLES && roles.any { it in SHOOT_USER_ROLES }),
        jobsCompleted = done.size,
        jobsAssigned = items.size,
        jobsPending = open.size,
        jobsOverdue = open.count { it.due?.isBefore(today) == true },
        completionRate = if (items.isEmpty()) 0.0 else done.size.toDouble() / items.size,
        avgTurnaroundDays = if (turnarounds.isEmpty()) 0.0 else (turnarounds.average() * 10).roundToLong() / 10.0,
        projectsCount = (items.map { it.bookingId } + crewBookings).toSet().size,
        lastActiveAt = all.mapNotNull { it.doneAt }.maxByOrNull { instantOf(it) ?: Instant.MIN },
    )
}

/** What is wrong with `?year=&month=`, or null. */
private fun periodProblem(year: String?, month: String?): String? =
    if (year != null && year.toIntOrNull() !in 2000..2100 || month != null && month.toIntOrNull() !in 1..12)
        "year must be 2000-2100 and month 1-12" else null

/** The period of `?year=&month=`: null for all time; a month alone is one of this year. */
private fun periodOf(year: String?, month: String?): Period? =
    if (year == null && month == null) null else Period(year?.toInt() ?: LocalDate.now().year, month?.toInt())

fun Route.crewPerformanceRoutes(store: Store) {
    route("/crew-performance") {
        // Members who hold a crew role or have work items, best completion rate first.
        get {
            val me = call.caller(store) ?: return@get
            val q = call.request.queryParameters
            periodProblem(q["year"], q["month"])?.let { return@get call.respondMessage(HttpStatusCode.BadRequest, it) }
            val period = periodOf(q["year"], q["month"])
            val members = store.users.values.filter { it.teamId == me.team.id }
            call.respond(members
                .filter { u -> (u.roles + u.role).any { it in SHOOT_USER_ROLES || it in EDIT_USER_ROLES } || store.workOf(me.team.id, u.id).isNotEmpty() }
                .map { store.performanceOf(me.team.id, it, period) }
                .sortedWith(compareByDescending<CrewMemberPerformance> { it.completionRate }.thenBy { it.name.lowercase() }))
        }

        get("/me") {
            val me = call.caller(store) ?: return@get
            val q = call.request.queryParameters
            periodProblem(q["year"], q["month"])?.let { return@get call.respondMessage(HttpStatusCode.BadRequest, it) }
            val period = periodOf(q["year"], q["month"])
            call.respond(store.performanceOf(me.team.id, me.user, period))
        }
    }
}
