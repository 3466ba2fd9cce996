// Tasks on the replacement backend (`/tasks`, TaskService): to-dos of a lead or a booking. A task
// belongs to the user it is assigned to, the creator when no one is named (CreateTaskRequest), so
// the "my" endpoints are the caller's assigned tasks. Counts and lead summaries cover the whole
// team's open tasks.
package com.evradex.wc.stub

import com.evradex.wc.shared.dto.TaskDto
import com.evradex.wc.shared.model.CreateTaskRequest
import com.evradex.wc.shared.model.LeadTaskSummary
import com.evradex.wc.shared.model.UpdateTaskRequest
import io.ktor.http.HttpStatusCode
import io.ktor.server.response.respond
import io.ktor.server.routing.Route
import io.ktor.server.routing.delete
import io.ktor.server.routing.get
import io.ktor.server.routing.post
import io.ktor.server.routing.put
import io.ktor.server.routing.route
import java.time.Instant
import java.time.LocalTime

/** A task of [teamId], with the user who created it. */
data class StoredTask(val teamId: String, val createdBy: String, val task: TaskDto)

fun Store.tasksOf(teamId: String): List<TaskDto> = tasks.values.filter { it.teamId == teamId }.map { it.task }

/** Open tasks first, then by due date and time (undated last), then oldest first. */
private fun List<TaskDto>.ordered(): List<TaskDto> =
    sortedWith(compareBy<TaskDto> { it.isDone }.thenBy { it.dueDate ?: "9999" }.thenBy { it.dueTime ?: "99" }
        .thenBy { it.createdAt })

fun Route.taskRoutes(store: Store) {
    route("/tasks") {
        get("/count/lead/{leadId}") {
            val me = call.caller(store) ?: return@get
            val leadId = call.parameters["leadId"]!!
            if (store.leadOf(me.team.id, leadId) == null) return@get call.respondMessage(HttpStatusCode.NotFound, "Lead not found")
            call.respond(mapOf("count" to store.tasksOf(me.team.id).count { it.leadId == leadId && !it.isDone }))
        }

        // One row per lead with open tasks: how many, and their emojis (the pipeline's cards).
        get("/lead-summaries") {
            val me = call.caller(store) ?: return@get
            call.respond(store.tasksOf(me.team.id).filter { it.leadId != null && !it.isDone }
                .groupBy { it.leadId!! }
                .map { (leadId, open) -> LeadTaskSummary(leadId, open.size, open.ordered().mapNotNull { it.emoji }) })
        }

        get("/my/lead/{leadId}") {
            val me = call.caller(store) ?: return@get
            val leadId = call.parameters["leadId"]!!
            call.respond(store.tasksOf(me.team.id).filter { it.leadId == leadId && it.assignedTo == me.user.id }.ordered())
        }

        get("/lead/{leadId}") {
            val me = call.caller(store) ?: return@get
            val leadId = call.parameters["leadId"]!!
            call.respond(store.tasksOf(me.team.id).filter { it.leadId == leadId }.ordered())
        }

        get("/booking/{bookingId}") {
            val me = call.caller(store) ?: return@get
            val bookingId = call.parameters["bookingId"]!!
            call.respond(store.tasksOf(me.team.id).filter { it.bookingId == bookingId }.ordered())
        }

        get("/my/booking/{bookingId}") {
            val me = call.caller(store) ?: return@get
            val bookingId = call.parameters["bookingId"]!!
            call.respond(store.tasksOf(me.team.id).filter { it.bookingId == bookingId && it.assignedTo == me.user.id }.ordered())
        }

        get("/my/pending") {
            val me = call.caller(store) ?: return@get
            call.respond(store.tasksOf(me.team.id).filter { it.assignedTo == me.user.id && !it.isDone }.ordered())
        }

        get("/assigned/{userId}") {
            val me = call.caller(store) ?: return@get
            val userId = call.parameters["userId"]!!
            if (store.users[userId]?.teamId != me.team.id) return@get call.respondMessage(HttpStatusCode.NotFound, "User not found")
            call.respond(store.tasksOf(me.team.id).filter { it.assignedTo == userId }.ordered())
        }

        post {
            val me = call.caller(store) ?: return@post
            val req = call.receiveBody<CreateTaskRequest>() ?: return@post
            val problem = when {
                req.title.isBlank() -> "Title is required"
                req.dueDate != null && !isIsoDate(req.dueDate!!) -> "Invalid due date: ${req.dueDate}"
                req.dueTime != null && runCatching { LocalTime.parse(req.dueTime) }.isFailure -> "Invalid due time: ${req.dueTime}"
                else -> null
            }
            problem?.let { return@post call.respondMessage(HttpStatusCode.BadRequest, it) }
            if (req.leadId != null && store.leadOf(me.team.id, req.leadId!!) == null)
                return@post call.respondMessage(HttpStatusCode.NotFound, "Lead not found")
            if (req.bookingId != null && store.bookingsOf(me.team.id).bookings[req.bookingId!!] == null)
                return@post call.respondMessage(HttpStatusCode.NotFound, "Booking not found")
            val assignee = req.assignedTo?.takeIf { it.isNotBlank() } ?: me.user.id
            if (store.users[assignee]?.teamId != me.team.id) return@post call.respondMessage(HttpStatusCode.NotFound, "Assignee not found")
            val task = TaskDto(newId(), req.title.trim(), req.emoji?.takeIf { it.isNotBlank() }, req.leadId, req.bookingId,
                assignee, req.dueDate, req.dueTime, createdAt = Instant.now().toString())
            store.tasks[task.id] = StoredTask(me.team.id, me.user.id, task)
            if (assignee != me.user.id)
                store.notify(me.team.id, listOf(assignee), "New task", "${me.user.name} assigned you: ${task.title}")
            call.respond(HttpStatusCode.Created, task)
        }

        // Ticks or unticks; doneAt is the one sent, else now, and cleared on untick.
        put("/{id}/done") {
            val me = call.caller(store) ?: return@put
            val id = call.parameters["id"]!!
            val stored = store.tasks[id]?.takeIf { it.teamId == me.team.id }
                ?: return@put call.respondMessage(HttpStatusCode.NotFound, "Task not found")
            val req = call.receiveBody<UpdateTaskRequest>() ?: return@put
            val task = stored.task.copy(isDone = req.isDone,
                doneAt = if (req.isDone) req.doneAt ?: Instant.now().toString() else null)
            store.tasks[id] = stored.copy(task = task)
            call.respond(task)
        }

        delete("/{id}") {
            val me = call.caller(store) ?: return@delete
            val id = call.parameters["id"]!!
            if (store.tasks[id]?.teamId != me.team.id) return@delete call.respondMessage(HttpStatusCode.NotFound, "Task not found")
            store.tasks.remove(id)
            call.respond(mapOf("deleted" to true))
        }
    }
}
