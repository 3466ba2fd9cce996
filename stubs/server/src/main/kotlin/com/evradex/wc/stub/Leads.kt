// Leads on the replacement backend: the team's leads (`/leads`, LeadService), the pipeline's status
// columns (`/lead-statuses`, LeadStatusService) and the deliverables planned for a lead
// (`/leads/{id}/planned-deliverables`, QuoteService). Each team gets the default columns on first
// use; a lead always sits in one of them, and a lead's status name and colour are read from its
// column when it is sent, so renaming a column renames it on every card.
package com.evradex.wc.stub

import com.evradex.wc.shared.dto.LeadDto
import com.evradex.wc.shared.dto.LeadStatusDto
import com.evradex.wc.shared.dto.PlannedDeliverableDto
import com.evradex.wc.shared.model.CreateLeadStatusRequest
import com.evradex.wc.shared.model.CreatePlannedDeliverableRequest
import com.evradex.wc.shared.model.EventType
import com.evradex.wc.shared.model.LeadSource
import com.evradex.wc.shared.model.ReorderLeadStatusesRequest
import com.evradex.wc.shared.model.UpdateLeadStatusPatchRequest
import com.evradex.wc.shared.model.UpdateLeadStatusRequest
import com.evradex.wc.shared.util.LeadValidation
import io.ktor.http.HttpStatusCode
import io.ktor.server.application.ApplicationCall
import io.ktor.server.response.respond
import io.ktor.server.routing.Route
import io.ktor.server.routing.delete
import io.ktor.server.routing.get
import io.ktor.server.routing.patch
import io.ktor.server.routing.post
import io.ktor.server.routing.put
import java.time.Instant
import java.time.LocalDate

// ── Stored rows ───────────────────────────────────────────────────────────────

/** A lead of [teamId]; [wonAt]/[lostAt] are when it last entered a won or lost column. */
data class StoredLead(val teamId: String, val lead: LeadDto, val wonAt: String? = null, val lostAt: String? = null)

/** A pipeline column of [teamId]; columns are shown by [position]. */
data class StoredLeadStatus(val teamId: String, val position: Int, val status: LeadStatusDto)

data class StoredPlannedDeliverable(val teamId: String, val deliverable: PlannedDeliverableDto)

// Role names of the system columns; user-made columns have role "custom" (KanbanBoard lets only
// those be deleted and have their cards reordered).
const val ROLE_NEW = "new"
const val ROLE_WON = "won"
const val ROLE_LOST = "lost"
const val ROLE_CUSTOM = "custom"

/** The columns every team starts with: name, colour, role. */
private val DEFAULT_STATUSES = listOf(
    Triple("New", "#2196F3", ROLE_NEW),
    Triple("Contacted", "#FF9800", ROLE_CUSTOM),
    Triple("Quoted", "#9C27B0", ROLE_CUSTOM),
    Triple("Won", "#4CAF50", ROLE_WON),
    Triple("Lost", "#F44336", ROLE_LOST),
)

private val COLOR = Regex("^#([0-9A-Fa-f]{6}|[0-9A-Fa-f]{8})$")
private const val MAX_STATUS_NAME = 50

// ── Store helpers ─────────────────────────────────────────────────────────────

/** The team's columns in order, creating the default set on first use. */
fun Store.statusesOf(teamId: String): List<StoredLeadStatus> = synchronized(leadStatuses) {
    val own = leadStatuses.values.filter { it.teamId == teamId }
    if (own.isNotEmpty()) return own.sortedBy { it.position }
    DEFAULT_STATUSES.mapIndexed { i, (name, color, role) ->
        StoredLeadStatus(teamId, i, LeadStatusDto(newId(), name, color, isDefault = true,
            isSystem = role != ROLE_CUSTOM, role = role))
    }.onEach { leadStatuses[it.status.id] = it }
}

fun Store.statusOf(teamId: String, id: String?): LeadStatusDto? =
    statusesOf(teamId).firstOrNull { it.status.id == id }?.status

/** The column new leads go to. */
fun Store.newStatusOf(teamId: String): LeadStatusDto =
    statusesOf(teamId).let { all -> (all.firstOrNull { it.status.role == ROLE_NEW } ?: all.first()).status }

fun Store.leadOf(teamId: String, id: String): StoredLead? = leads[id]?.takeIf { it.teamId == teamId }

fun Store.leadsOf(teamId: String): List<StoredLead> = leads.values.filter { it.teamId == teamId }

/** The lead as the app reads it: status name and colour from its current column. */
fun Store.leadDto(stored: StoredLead): LeadDto {
    val status = statusOf(stored.teamId, stored.lead.customStatusId)
    return stored.lead.copy(
        statusName = status?.name ?: stored.lead.statusName,
        customStatusColor = status?.color ?: stored.lead.customStatusColor,
    )
}

/**
 * Moves lead [leadId] of [teamId] to column [status]: a won or lost column marks it so (and
 * stamps when), any other clears both; [lostReason] is kept only for a lost column.
 */
fun Store.moveLead(teamId: String, leadId: String, status: LeadStatusDto, lostReason: String? = null,
                   note: String? = null): StoredLead? = synchronized(leads) {
    val stored = leadOf(teamId, leadId) ?: return null
    val now = Instant.now().toString()
    val won = status.role == ROLE_WON
    val lost = status.role == ROLE_LOST
    val notes = note?.trim()?.takeIf { it.isNotEmpty() }
        ?.let { n -> stored.lead.notes?.takeIf { it.isNotBlank() }?.let { "$it\n$n" } ?: n }
        ?: stored.lead.notes
    val moved = stored.copy(
        lead = stored.lead.copy(
            customStatusId = status.id, statusName = status.name, customStatusColor = status.color,
            isWon = won, isLost = lost,
            lostReason = if (lost) lostReason?.trim()?.takeIf { it.isNotEmpty() } else null,
            notes = notes,
        ),
        wonAt = if (won) (if (stored.lead.isWon) stored.wonAt else now) else null,
        lostAt = if (lost) (if (stored.lead.isLost) stored.lostAt else now) else null,
    )
    leads[leadId] = moved
    moved
}

/** Moves [leadId] to the team's won column (an accepted quote). */
fun Store.winLead(teamId: String, leadId: String): StoredLead? =
    statusesOf(teamId).firstOrNull { it.status.role == ROLE_WON }?.let { moveLead(teamId, leadId, it.status) }

/** The first problem with a lead's fields, or null. */
private fun leadProblem(dto: LeadDto): String? {
    val start = dto.eventDate.blankToNull()
    val end = dto.eventEndDate.blankToNull()
    return LeadValidation.firstError(dto.fullName, dto.phone, dto.email, dto.location)
        ?: LeadValidation.phoneError(dto.phone)
        ?: LeadValidation.emailError(dto.email.orEmpty())
        ?: dto.source.takeIf { s -> LeadSource.entries.none { it.name == s } }?.let { "Unknown source: $it" }
        ?: dto.eventType.takeIf { t -> EventType.entries.none { it.name == t } }?.let { "Unknown event type: $it" }
        ?: listOfNotNull(start, end).firstOrNull { !isIsoDate(it) }?.let { "Invalid date: $it" }
        ?: when {
            start != null && end != null && end < start -> "The event cannot end before it starts"
            (dto.budget ?: 0.0) < 0 -> "Budget cannot be negative"
            dto.priority < 0 -> "Priority cannot be negative"
            else -> null
        }
}

fun isIsoDate(text: String): Boolean = runCatching { LocalDate.parse(text) }.isSuccess

private fun String?.blankToNull(): String? = this?.trim()?.takeIf { it.isNotEmpty() }

/** The contact and event fields of [dto], cleaned; id, status and bookkeeping come from [base]. */
private fun LeadDto.editedOnto(base: LeadDto) = base.copy(
    fullName = LeadValidation.clean(fullName),
    phone = phone.trim(),
    email = email.blankToNull(),
    source = source,
    eventType = eventType,
    eventDate = eventDate.blankToNull(),
    eventEndDate = eventEndDate.blankToNull(),
    location = location.blankToNull(),
    priority = priority,
    notes = notes.blankToNull(),
    assignedTo = assignedTo.blankToNull(),
    budget = budget,
)

private suspend fun ApplicationCall.statusProblem(name: String?, color: String?): Boolean {
    val problem = when {
        name != null && name.isBlank() -> "Status name is required"
        name != null && name.trim().length > MAX_STATUS_NAME -> "Status name is too long (max $MAX_STATUS_NAME characters)"
        color != null && !COLOR.matches(color.trim()) -> "Colour must look like #RRGGBB"
        else -> null
    } ?: return false
    respondMessage(HttpStatusCode.BadRequest, problem)
    return true
}

// ── Routes ────────────────────────────────────────────────────────────────────

fun Route.leadRoutes(store: Store) {
    // Bookings (another file) read the team's leads through this hook.
    store.leadLookup = { teamId, leadId -> store.leadOf(teamId, leadId)?.let { store.leadDto(it) } }

    get("/leads") {
        val me = call.caller(store) ?: return@get
        call.respond(store.leadsOf(me.team.id).sortedByDescending { it.lead.createdAt }.map { store.leadDto(it) })
    }

    get("/leads/{id}") {
        val me = call.caller(store) ?: return@get
        val stored = store.leadOf(me.team.id, call.parameters["id"]!!)
            ?: return@get call.respondMessage(HttpStatusCode.NotFound, "Lead not found")
        call.respond(store.leadDto(stored))
    }

    // The body is a whole LeadDto whose id may be blank; the server gives id, createdAt and
    // addedBy, and the lead starts in the column it names or else in "New".
    post("/leads") {
        val me = call.caller(store) ?: return@post
        val body = call.receiveBody<LeadDto>() ?: return@post
        leadProblem(body)?.let { return@post call.respondMessage(HttpStatusCode.BadRequest, it) }
        val status = body.customStatusId.blankToNull()
            ?.let { store.statusOf(me.team.id, it) ?: return@post call.respondMessage(HttpStatusCode.NotFound, "Status not found") }
            ?: store.newStatusOf(me.team.id)
        body.assignedTo.blankToNull()?.let { id ->
            if (store.users[id]?.teamId != me.team.id) return@post call.respondMessage(HttpStatusCode.NotFound, "Assignee not found")
        }
        val lead = body.editedOnto(LeadDto(id = newId(), fullName = "", phone = "",
            createdAt = Instant.now().toString(), addedBy = me.user.id))
        store.leads[lead.id] = StoredLead(me.team.id, lead)
        val placed = store.moveLead(me.team.id, lead.id, status, body.lostReason)!!
        call.respond(HttpStatusCode.Created, store.leadDto(placed))
    }

    // Edit: contact, event and assignment fields; the column changes only through /status.
    put("/leads/{id}") {
        val me = call.caller(store) ?: return@put
        val stored = store.leadOf(me.team.id, call.parameters["id"]!!)
            ?: return@put call.respondMessage(HttpStatusCode.NotFound, "Lead not found")
        val body = call.receiveBody<LeadDto>() ?: return@put
        leadProblem(body)?.let { return@put call.respondMessage(HttpStatusCode.BadRequest, it) }
        body.assignedTo.blankToNull()?.let { id ->
            if (store.users[id]?.teamId != me.team.id) return@put call.respondMessage(HttpStatusCode.NotFound, "Assignee not found")
        }
        val edited = synchronized(store.leads) {
            val current = store.leadOf(me.team.id, stored.lead.id) ?: stored
            current.copy(lead = body.editedOnto(current.lead)).also { store.leads[it.lead.id] = it }
        }
        call.respond(store.leadDto(edited))
    }

    put("/leads/{id}/status") {
        val me = call.caller(store) ?: return@put
        val id = call.parameters["id"]!!
        if (store.leadOf(me.team.id, id) == null) return@put call.respondMessage(HttpStatusCode.NotFound, "Lead not found")
        val req = call.receiveBody<UpdateLeadStatusRequest>() ?: return@put
        val status = store.statusOf(me.team.id, req.customStatusId)
            ?: return@put call.respondMessage(HttpStatusCode.NotFound, "Status not found")
        val moved = store.moveLead(me.team.id, id, status, req.lostReason, req.notes)
            ?: return@put call.respondMessage(HttpStatusCode.NotFound, "Lead not found")
        call.respond(store.leadDto(moved))
    }

    // ── Status columns ──

    get("/lead-statuses") {
        val me = call.caller(store) ?: return@get
        call.respond(store.statusesOf(me.team.id).map { it.status })
    }

    post("/lead-statuses") {
        val me = call.caller(store) ?: return@post
        val req = call.receiveBody<CreateLeadStatusRequest>() ?: return@post
        if (call.statusProblem(req.name, req.color)) return@post
        val created = synchronized(store.leadStatuses) {
            val all = store.statusesOf(me.team.id)
            if (all.any { it.status.name.equals(req.name.trim(), ignoreCase = true) }) null
            else StoredLeadStatus(me.team.id, (all.maxOfOrNull { it.position } ?: -1) + 1,
                LeadStatusDto(newId(), req.name.trim(), req.color.trim().uppercase(), isDefault = false))
                .also { store.leadStatuses[it.status.id] = it }
        } ?: return@post call.respondMessage(HttpStatusCode.Conflict, "A status with this name already exists")
        call.respond(HttpStatusCode.Created, created.status)
    }

    // Before /lead-statuses/{id}, which would otherwise read "reorder" as an id.
    put("/lead-statuses/reorder") {
        val me = call.caller(store) ?: return@put
        val req = call.receiveBody<ReorderLeadStatusesRequest>() ?: return@put
        if (req.orderedIds.toSet().size != req.orderedIds.size)
            return@put call.respondMessage(HttpStatusCode.BadRequest, "A status is listed twice")
        val reordered = synchronized(store.leadStatuses) {
            val all = store.statusesOf(me.team.id)
            val byId = all.associateBy { it.status.id }
            // Listed columns take the given order; any left out follow in their old order.
            if (req.orderedIds.any { it !in byId }) null
            else (req.orderedIds.map { byId.getValue(it) } + all.filter { it.status.id !in req.orderedIds })
                .mapIndexed { i, s -> s.copy(position = i) }
                .onEach { store.leadStatuses[it.status.id] = it }
        } ?: return@put call.respondMessage(HttpStatusCode.NotFound, "Status not found")
        call.respond(reordered.map { it.status })
    }

    patch("/lead-statuses/{id}") {
        val me = call.caller(store) ?: return@patch
        val id = call.parameters["id"]!!
        if (store.statusOf(me.team.id, id) == null) return@patch call.respondMessage(HttpStatusCode.NotFound, "Status not found")
        val req = call.receiveBody<UpdateLeadStatusPatchRequest>() ?: return@patch
        if (call.statusProblem(req.name, req.color)) return@patch
        val name = req.name?.trim()
        val updated = synchronized(store.leadStatuses) {
            val taken = name != null && store.statusesOf(me.team.id)
                .any { it.status.id != id && it.status.name.equals(name, ignoreCase = true) }
            val current = store.leadStatuses.getValue(id)
            if (taken) null
            else current.copy(status = current.status.copy(name = name ?: current.status.name,
                color = req.color?.trim()?.uppercase() ?: current.status.color))
                .also { store.leadStatuses[id] = it }
        } ?: return@patch call.respondMessage(HttpStatusCode.Conflict, "A status with this name already exists")
        call.respond(updated.status)
    }

    // Only user-made columns can go; their leads move back to "New".
    delete("/lead-statuses/{id}") {
        val me = call.caller(store) ?: return@delete
        val status = store.statusOf(me.team.id, call.parameters["id"]!!)
            ?: return@delete call.respondMessage(HttpStatusCode.NotFound, "Status not found")
        if (status.role != ROLE_CUSTOM)
            return@delete call.respondMessage(HttpStatusCode.BadRequest, "The ${status.name} status cannot be deleted")
        val fallback = store.newStatusOf(me.team.id)
        store.leadsOf(me.team.id).filter { it.lead.customStatusId == status.id }
            .forEach { store.moveLead(me.team.id, it.lead.id, fallback) }
        synchronized(store.leadStatuses) {
            store.leadStatuses.remove(status.id)
            store.statusesOf(me.team.id).forEachIndexed { i, s -> store.leadStatuses[s.status.id] = s.copy(position = i) }
        }
        call.respond(mapOf("deleted" to true))
    }

    // ── Planned deliverables of a lead ──

    get("/leads/{leadId}/planned-deliverables") {
        val me = call.caller(store) ?: return@get
        val leadId = call.parameters["leadId"]!!
        if (store.leadOf(me.team.id, leadId) == null) return@get call.respondMessage(HttpStatusCode.NotFound, "Lead not found")
        call.respond(store.plannedDeliverables.values
            .filter { it.teamId == me.team.id && it.deliverable.leadId == leadId }
            .map { it.deliverable }.sortedBy { it.createdAt })
    }

    post("/leads/{leadId}/planned-deliverables") {
        val me = call.caller(store) ?: return@post
        val leadId = call.parameters["leadId"]!!
        if (store.leadOf(me.team.id, leadId) == null) return@post call.respondMessage(HttpStatusCode.NotFound, "Lead not found")
        val req = call.receiveBody<CreatePlannedDeliverableRequest>() ?: return@post
        if (req.title.isBlank()) return@post call.respondMessage(HttpStatusCode.BadRequest, "Title is required")
        val due = req.dueDate.blankToNull()
        if (due != null && !isIsoDate(due)) return@post call.respondMessage(HttpStatusCode.BadRequest, "Invalid due date: $due")
        val dto = PlannedDeliverableDto(newId(), leadId, req.type.name, req.title.trim(), req.notes.blankToNull(), due,
            req.priority.name, me.user.id, Instant.now().toString())
        store.plannedDeliverables[dto.id] = StoredPlannedDeliverable(me.team.id, dto)
        call.respond(HttpStatusCode.Created, dto)
    }

    delete("/planned-deliverables/{id}") {
        val me = call.caller(store) ?: return@delete
        val id = call.parameters["id"]!!
        if (store.plannedDeliverables[id]?.teamId != me.team.id)
            return@delete call.respondMessage(HttpStatusCode.NotFound, "Planned deliverable not found")
        store.plannedDeliverables.remove(id)
        call.respond(mapOf("deleted" to true))
    }
}
