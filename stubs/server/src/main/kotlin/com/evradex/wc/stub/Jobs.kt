// Stage jobs on the replacement backend: the team's job templates per stage, in order
// (GlobalJobService `/global-jobs`), the jobs of each booking with their positions, done and
// assignee (BookingJobService `/bookings/{id}/jobs`, BookingService's reorder) and the templates a
// booking leaves out (`/bookings/{id}/job-exclusions`). The app seeds a booking's jobs from the
// templates itself; stage names are BookingStatus names. Rows live in TeamBookings (Bookings.kt).
package com.evradex.wc.stub

import com.evradex.wc.shared.dto.GlobalJobDto
import com.evradex.wc.shared.dto.toDto
import com.evradex.wc.shared.model.AssignBookingJobRequest
import com.evradex.wc.shared.model.BookingJob
import com.evradex.wc.shared.model.BookingStatus
import com.evradex.wc.shared.model.CreateBookingJobRequest
import com.evradex.wc.shared.model.CreateGlobalJobRequest
import com.evradex.wc.shared.model.ExcludeGlobalJobRequest
import com.evradex.wc.shared.model.GlobalJob
import com.evradex.wc.shared.model.ReorderBookingJobsRequest
import com.evradex.wc.shared.model.ReorderGlobalJobsRequest
import com.evradex.wc.shared.model.UpdateBookingJobRequest
import com.evradex.wc.shared.model.UpdateGlobalJobRequest
import io.ktor.http.HttpStatusCode
import io.ktor.server.response.respond
import io.ktor.server.routing.Route
import io.ktor.server.routing.delete
import io.ktor.server.routing.get
import io.ktor.server.routing.patch
import io.ktor.server.routing.post
import io.ktor.server.routing.put
import io.ktor.server.routing.route
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

/**
 * Checks stage names against BookingStatus entry names, so templates sort by stage order, then
 * orderIndex, then createdAt, and a booking's jobs sort by stage, position, then createdAt.
 * Adding, reordering, editing and deleting templates, and adding, marking and assigning jobs, lock
 * the team's TeamBookings while they read and write it. A new template takes the stage's current
 * count as its orderIndex. A new job goes one past the highest position in its stage. Reordering
 * or deleting templates renumbers the stage from 0, so five templates end at 0..4. Excluding a
 * template drops its copy from that booking, and createJob refuses an excluded or already copied
 * template.
 */
private fun stageOf(name: String): BookingStatus =
    BookingStatus.entries.firstOrNull { it.name == name.trim() } ?: badRequest("Unknown stage: $name")

private fun GlobalJob.toDto() =
    GlobalJobDto(id, stageName, title, department.name, specialty?.name, orderIndex, createdAt)

private fun TeamBookings.templatesOf(stage: String): List<GlobalJob> =
    globalJobs.values.filter { it.stageName == stage }.sortedWith(compareBy({ it.orderIndex }, { it.createdAt }))

private fun TeamBookings.allTemplates(): List<GlobalJob> =
    globalJobs.values.sortedWith(compareBy({ stageOf(it.stageName).ordinal }, { it.orderIndex }, { it.createdAt }))

private fun TeamBookings.template(id: String): GlobalJob =
    globalJobs[id] ?: refuseWith(HttpStatusCode.NotFound, "Job template not found")

/** Gives the stage's templates the order of [ordered], 0, 1, 2, ... */
private fun TeamBookings.renumber(ordered: List<GlobalJob>) =
    ordered.forEachIndexed { i, g -> globalJobs[g.id] = g.copy(orderIndex = i) }

/** A booking's jobs in journey order: by stage, then position. */
fun TeamBookings.jobsOf(bookingId: String): List<BookingJob> =
    jobs.values.filter { it.bookingId == bookingId }
        .sortedWith(compareBy({ stageOf(it.stageName).ordinal }, { it.position }, { it.createdAt }))

private fun TeamBookings.job(bookingId: String, jobId: String): BookingJob {
    booking(bookingId)
    return jobs[jobId]?.takeIf { it.bookingId == bookingId } ?: refuseWith(HttpStatusCode.NotFound, "Job not found")
}

private fun TeamBookings.excludedFrom(bookingId: String): MutableSet<String> =
    exclusions.computeIfAbsent(bookingId) { Collections.newSetFromMap(ConcurrentHashMap()) }

/**
 * A job of booking [bookingId], last in its stage. A copy of a template must name a template of
 * the team, once per booking, and not one the booking leaves out.
 */
private fun Store.createJob(me: Caller, bookingId: String, req: CreateBookingJobRequest): BookingJob {
    val tb = bookingsOf(me.team.id)
    return synchronized(tb) {
        tb.booking(bookingId)
        val stage = stageOf(req.stageName).name
        if (req.title.isBlank()) badRequest("Title is required")
        val templateId = req.globalJobId?.takeIf { it.isNotBlank() }?.let { tb.template(it).id }
        val existing = tb.jobsOf(bookingId)
        if (templateId != null) {
            if (templateId in tb.excludedFrom(bookingId)) badRequest("This job is excluded from the project")
            if (existing.any { it.globalJobId == templateId })
                refuseWith(HttpStatusCode.Conflict, "This job is already in the project")
        }
        BookingJob(
            id = newId(), bookingId = bookingId, stageName = stage, title = req.title.trim(), isFixed = req.isFixed,
            department = req.department, isDone = false, createdAt = nowIso(), globalJobId = templateId,
            position = (existing.filter { it.stageName == stage }.maxOfOrNull { it.position } ?: -1) + 1,
            specialty = req.specialty,
        ).also { tb.jobs[it.id] = it }
    }
}

fun Route.jobRoutes(store: Store) {
    route("/global-jobs") {
        get {
            val me = call.caller(store) ?: return@get
            call.respond(store.bookingsOf(me.team.id).allTemplates().map { it.toDto() })
        }
        post {
            val me = call.caller(store) ?: return@post
            val req = call.receiveBody<CreateGlobalJobRequest>() ?: return@post
            call.respondResult(HttpStatusCode.Created) {
                val stage = stageOf(req.stageName).name
                if (req.title.isBlank()) badRequest("Title is required")
                val tb = store.bookingsOf(me.team.id)
                synchronized(tb) {
                    GlobalJob(newId(), stage, req.title.trim(), req.department, req.specialty,
                        orderIndex = tb.templatesOf(stage).size, createdAt = nowIso())
                        .also { tb.globalJobs[it.id] = it }
                }.toDto()
            }
        }
        // The stage's templates in the given order; any of the stage not named keep their order after them.
        put("/reorder") {
            val me = call.caller(store) ?: return@put
            val req = call.receiveBody<ReorderGlobalJobsRequest>() ?: return@put
            call.respondResult {
                val stage = stageOf(req.stageName).name
                val tb = store.bookingsOf(me.team.id)
                synchronized(tb) {
                    val current = tb.templatesOf(stage)
                    val byId = current.associateBy { it.id }
                    if (req.orderedIds.any { it !in byId }) badRequest("Every id must be a job of stage $stage")
                    val named = req.orderedIds.distinct().map { byId.getValue(it) }
                    tb.renumber(named + (current - named.toSet()))
                    tb.templatesOf(stage).map { it.toDto() }
                }
            }
        }
        put("/{id}") {
            val me = call.caller(store) ?: return@put
            val req = call.receiveBody<UpdateGlobalJobRequest>() ?: return@put
            call.respondResult {
                if (req.title != null && req.title!!.isBlank()) badRequest("Title is required")
                val tb = store.bookingsOf(me.team.id)
                synchronized(tb) {
                    val g = tb.template(call.parameters["id"]!!)
                    g.copy(title = req.title?.trim() ?: g.title, department = req.department ?: g.department,
                        specialty = req.specialty ?: g.specialty).also { tb.globalJobs[g.id] = it }
                }.toDto()
            }
        }
        // Jobs already copied from the template stay in their bookings.
        delete("/{id}") {
            val me = call.caller(store) ?: return@delete
            call.respondDone {
                val tb = store.bookingsOf(me.team.id)
                synchronized(tb) {
                    val g = tb.template(call.parameters["id"]!!)
                    tb.globalJobs.remove(g.id)
                    tb.exclusions.values.forEach { it.remove(g.id) }
                    tb.renumber(tb.templatesOf(g.stageName))
                }
            }
        }
    }

    route("/bookings/{id}") {
        get("/job-exclusions") {
            val me = call.caller(store) ?: return@get
            call.respondResult {
                val tb = store.bookingsOf(me.team.id)
                tb.excludedFrom(tb.booking(call.parameters["id"]!!).id).sorted()
            }
        }
        // Leaving a template out of a project also removes its copy from the project's jobs; taking
        // it back in lets the app seed it again.
        post("/job-exclusions") {
            val me = call.caller(store) ?: return@post
            val req = call.receiveBody<ExcludeGlobalJobRequest>() ?: return@post
            call.respondResult(HttpStatusCode.Created) {
                val tb = store.bookingsOf(me.team.id)
                synchronized(tb) {
                    val b = tb.booking(call.parameters["id"]!!)
                    val g = tb.template(req.globalJobId)
                    tb.excludedFrom(b.id) += g.id
                    tb.jobs.values.removeIf { it.bookingId == b.id && it.globalJobId == g.id }
                    tb.excludedFrom(b.id).sorted()
                }
            }
        }
        delete("/job-exclusions/{globalJobId}") {
            val me = call.caller(store) ?: return@delete
            call.respondDone {
                val tb = store.bookingsOf(me.team.id)
                tb.excludedFrom(tb.booking(call.parameters["id"]!!).id).remove(call.parameters["globalJobId"]!!)
            }
        }

        get("/jobs") {
            val me = call.caller(store) ?: return@get
            call.respondResult {
                val tb = store.bookingsOf(me.team.id)
                tb.jobsOf(tb.booking(call.parameters["id"]!!).id).map { it.toDto() }
            }
        }
        post("/jobs") {
            val me = call.caller(store) ?: return@post
            val req = call.receiveBody<CreateBookingJobRequest>() ?: return@post
            call.respondResult(HttpStatusCode.Created) { store.createJob(me, call.parameters["id"]!!, req).toDto() }
        }
        // Sets the positions given; answers the booking's jobs in their new order.
        put("/jobs/reorder") {
            val me = call.caller(store) ?: return@put
            val req = call.receiveBody<ReorderBookingJobsRequest>() ?: return@put
            call.respondResult {
                val tb = store.bookingsOf(me.team.id)
                synchronized(tb) {
                    val bookingId = tb.booking(call.parameters["id"]!!).id
                    val own = tb.jobsOf(bookingId).associateBy { it.id }
                    if (req.updates.any { it.id !in own }) badRequest("Every id must be a job of this booking")
                    req.updates.forEach { u -> tb.jobs[u.id] = own.getValue(u.id).copy(position = u.position) }
                    tb.jobsOf(bookingId).map { it.toDto() }
                }
            }
        }
        // Done and undone: doneAt/doneBy are set by the server and cleared again.
        put("/jobs/{jobId}/done") {
            val me = call.caller(store) ?: return@put
            val req = call.receiveBody<UpdateBookingJobRequest>() ?: return@put
            call.respondResult {
                val tb = store.bookingsOf(me.team.id)
                synchronized(tb) {
                    val j = tb.job(call.parameters["id"]!!, call.parameters["jobId"]!!)
                    j.copy(isDone = req.isDone, doneAt = if (req.isDone) j.doneAt ?: nowIso() else null,
                        doneBy = if (req.isDone) j.doneBy ?: me.user.id else null).also { tb.jobs[j.id] = it }
                }.toDto()
            }
        }
        // assignedTo null unassigns; otherwise it must be a member of the team.
        patch("/jobs/{jobId}/assign") {
            val me = call.caller(store) ?: return@patch
            val req = call.receiveBody<AssignBookingJobRequest>() ?: return@patch
            call.respondResult {
                val assignee = req.assignedTo?.takeIf { it.isNotBlank() }?.let { store.teamMemberId(me.team.id, it) }
                val tb = store.bookingsOf(me.team.id)
                synchronized(tb) {
                    val j = tb.job(call.parameters["id"]!!, call.parameters["jobId"]!!)
                    j.copy(assignedTo = assignee).also { tb.jobs[j.id] = it }
                }.toDto()
            }
        }
        delete("/jobs/{jobId}") {
            val me = call.caller(store) ?: return@delete
            call.respondDone {
                val tb = store.bookingsOf(me.team.id)
                tb.jobs.remove(tb.job(call.parameters["id"]!!, call.parameters["jobId"]!!).id)
            }
        }
    }
}
