// The caller's team on the replacement backend: `/team` (ApiService.resetTeamData, deleteTeam).
// Both are for the team's owner only.
package com.evradex.wc.stub

import io.ktor.http.HttpStatusCode
import io.ktor.server.routing.Route
import io.ktor.server.routing.delete
import io.ktor.server.routing.post

fun Route.teamRoutes(store: Store) {
    // Wipes the team's data; the team, its users and their sessions stay.
    post("/team/reset") {
        val me = call.owner(store) ?: return@post
        store.resetTeamData(me.team.id)
        call.respondMessage(HttpStatusCode.OK, "Team data reset")
    }

    // Deletes the team with its data, users and sessions, the caller's own included.
    delete("/team") {
        val me = call.owner(store) ?: return@delete
        store.deleteTeam(me.team.id)
        call.respondMessage(HttpStatusCode.OK, "Team deleted")
    }
}
