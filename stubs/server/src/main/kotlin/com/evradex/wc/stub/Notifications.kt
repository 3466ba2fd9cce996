// In-app notifications on the replacement backend (`/notifications`, NotificationService): each
// user reads and clears only their own. Other endpoints create them through `store.notify`
// (set here), e.g. a task assigned to someone else or a shoot marked done.
package com.evradex.wc.stub

import com.evradex.wc.shared.dto.NotificationDto
import io.ktor.http.HttpStatusCode
import io.ktor.server.response.respond
import io.ktor.server.routing.Route
import io.ktor.server.routing.delete
import io.ktor.server.routing.get
import io.ktor.server.routing.put
import io.ktor.server.routing.route
import java.time.Instant

/** A notification for [userId] of [teamId]. */
data class StoredNotification(val teamId: String, val userId: String, val notification: NotificationDto)

/** Gives each of [userIds] that belongs to [teamId] the notification [title]/[message]. */
fun Store.addNotifications(teamId: String, userIds: Collection<String>, title: String, message: String) {
    val now = Instant.now().toString()
    userIds.distinct().filter { users[it]?.teamId == teamId }.forEach { userId ->
        val dto = NotificationDto(newId(), title, message, isRead = false, createdAt = now)
        notifications[dto.id] = StoredNotification(teamId, userId, dto)
    }
}

private fun Store.notificationsOf(userId: String): List<StoredNotification> =
    notifications.values.filter { it.userId == userId }

fun Route.notificationRoutes(store: Store) {
    store.notify = { teamId, userIds, title, message -> store.addNotifications(teamId, userIds, title, message) }

    route("/notifications") {
        get {
            val me = call.caller(store) ?: return@get
            call.respond(store.notificationsOf(me.user.id).map { it.notification }.sortedByDescending { it.createdAt })
        }

        get("/unread/count") {
            val me = call.caller(store) ?: return@get
            call.respond(mapOf("count" to store.notificationsOf(me.user.id).count { !it.notification.isRead }))
        }

        // Before /{id}/read and /{id}, so "read/all" and "all" are never taken for ids.
        put("/read/all") {
            val me = call.caller(store) ?: return@put
            val unread = store.notificationsOf(me.user.id).filter { !it.notification.isRead }
            unread.forEach { store.notifications[it.notification.id] = it.copy(notification = it.notification.copy(isRead = true)) }
            call.respond(mapOf("marked" to unread.size))
        }

        delete("/all") {
            val me = call.caller(store) ?: return@delete
            val mine = store.notificationsOf(me.user.id)
            mine.forEach { store.notifications.remove(it.notification.id) }
            call.respond(mapOf("deleted" to mine.size))
        }

        put("/{id}/read") {
            val me = call.caller(store) ?: return@put
            val stored = store.notifications[call.parameters["id"]!!]?.takeIf { it.userId == me.user.id }
                ?: return@put call.respond(HttpStatusCode.NotFound, mapOf("success" to false))
            store.notifications[stored.notification.id] = stored.copy(notification = stored.notification.copy(isRead = true))
            call.respond(mapOf("success" to true))
        }

        delete("/{id}") {
            val me = call.caller(store) ?: return@delete
            val stored = store.notifications[call.parameters["id"]!!]?.takeIf { it.userId == me.user.id }
                ?: return@delete call.respond(HttpStatusCode.NotFound, mapOf("deleted" to false))
            store.notifications.remove(stored.notification.id)
            call.respond(mapOf("deleted" to true))
        }
    }
}
