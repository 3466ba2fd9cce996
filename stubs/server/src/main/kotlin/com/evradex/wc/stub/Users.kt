// The caller's team members on the replacement backend (`/users`, UserService). Anyone in the team
// may list them; only the owner adds, removes and changes roles or extra permissions. A member the
// owner adds has no password until they join with the team's invite code (`/auth/join`); the
// invitation "mail" with that code is printed on this console.
package com.evradex.wc.stub

import com.evradex.wc.shared.model.Permission
import com.evradex.wc.shared.model.UserRole
import com.evradex.wc.shared.util.LeadValidation
import io.ktor.http.HttpStatusCode
import io.ktor.server.application.ApplicationCall
import io.ktor.server.response.respond
import io.ktor.server.routing.Route
import io.ktor.server.routing.delete
import io.ktor.server.routing.get
import io.ktor.server.routing.post
import io.ktor.server.routing.put
import io.ktor.server.routing.route
import kotlinx.serialization.Serializable

/** UserService.createMember's body; role and roles are UserRole names. */
@Serializable
data class CreateMemberBody(val name: String, val email: String, val role: String, val roles: List<String> = emptyList())

@Serializable
data class RolesBody(val roles: List<String>)

@Serializable
data class PermissionsBody(val permissions: List<String>)

/** Removes member [userId] with their sessions, codes and notifications. */
fun Store.removeMember(userId: String) = synchronized(this) {
    val user = users.remove(userId) ?: return@synchronized
    sessions.values.removeIf { it.userId == userId }
    codes.keys.removeIf { it.email == user.email.lowercase() }
    notifications.values.removeIf { it.userId == userId }
}

private fun roleOf(name: String): UserRole? = UserRole.entries.firstOrNull { it.name == name.trim() }

/** The member [id] of the caller's team, or null after answering 404. */
private suspend fun ApplicationCall.member(store: Store, me: Caller): StoredUser? {
    val user = store.users[parameters["id"]!!]?.takeIf { it.teamId == me.team.id }
    if (user == null) respondMessage(HttpStatusCode.NotFound, "Team member not found")
    return user
}

fun Route.userRoutes(store: Store) {
    route("/users") {
        // The owner first, then by name.
        get {
            val me = call.caller(store) ?: return@get
            call.respond(store.users.values.filter { it.teamId == me.team.id }
                .sortedWith(compareBy<StoredUser> { it.role != UserRole.OWNER }.thenBy { it.name.lowercase() })
                .map { it.toDto() })
        }

        post {
            val me = call.owner(store) ?: return@post
            val req = call.receiveBody<CreateMemberBody>() ?: return@post
            val role = roleOf(req.role)
            val roles = req.roles.map { roleOf(it) }
            val problem = LeadValidation.nameError(req.name)
                ?: LeadValidation.emailError(req.email, required = true)
                ?: when {
                    role == null -> "Unknown role: ${req.role}"
                    null in roles -> "Unknown role in roles"
                    role == UserRole.OWNER || UserRole.OWNER in roles -> "A team has only one owner"
                    else -> null
                }
            problem?.let { return@post call.respondMessage(HttpStatusCode.BadRequest, it) }
            val member = store.createMember(LeadValidation.clean(req.name), req.email, role!!,
                roles.filterNotNull().toSet() + role, me.team.id)
                ?: return@post call.respondMessage(HttpStatusCode.Conflict, "An account with this email already exists")
            println("[mail to ${member.email}] ${me.user.name} added you to ${me.team.name}; " +
                "join with invite code ${me.team.inviteCode}")
            call.respond(HttpStatusCode.Created, member.toDto())
        }

        delete("/{id}") {
            val me = call.owner(store) ?: return@delete
            val member = call.member(store, me) ?: return@delete
            if (member.role == UserRole.OWNER)
                return@delete call.respondMessage(HttpStatusCode.BadRequest, "The owner cannot be removed")
            store.removeMember(member.id)
            call.respondMessage(HttpStatusCode.OK, "Team member removed")
        }

        // The primary role stays when it is still among the new roles, else the first one takes
        // its place; the owner keeps OWNER and no one else may get it.
        put("/{id}/roles") {
            val me = call.owner(store) ?: return@put
            val member = call.member(store, me) ?: return@put
            val req = call.receiveBody<RolesBody>() ?: return@put
            val roles = req.roles.map { roleOf(it) }
            val problem = when {
                roles.isEmpty() -> "Pick at least one role"
                null in roles -> "Unknown role in roles"
                member.role == UserRole.OWNER && UserRole.OWNER !in roles -> "The owner keeps the OWNER role"
                member.role != UserRole.OWNER && UserRole.OWNER in roles -> "A team has only one owner"
                else -> null
            }
            problem?.let { return@put call.respondMessage(HttpStatusCode.BadRequest, it) }
            val set = roles.filterNotNull().toSet()
            val updated = member.copy(role = if (member.role in set) member.role else set.first(), roles = set)
            store.update(updated)
            call.respond(updated.toDto())
        }

        put("/{id}/permissions") {
            val me = call.owner(store) ?: return@put
            val member = call.member(store, me) ?: return@put
            val req = call.receiveBody<PermissionsBody>() ?: return@put
            val permissions = req.permissions.map { name -> Permission.entries.firstOrNull { it.name == name.trim() } }
            if (null in permissions) return@put call.respondMessage(HttpStatusCode.BadRequest, "Unknown permission")
            val updated = member.copy(extraPermissions = permissions.filterNotNull().toSet())
            store.update(updated)
            call.respond(updated.toDto())
        }
    }
}
