// Replacement backend (stubs/server): a small in-memory stand-in for the real server, which is not
// in this repo. It serves the endpoints the desktop app calls, doing the work on data it keeps in
// memory; where the real server would e-mail a code, it prints it on this console.
package com.evradex.wc.stub

import com.evradex.wc.shared.dto.LeadDto
import com.evradex.wc.shared.model.ClientErrorReport
import com.evradex.wc.shared.model.UserRole
import io.ktor.http.HttpStatusCode
import io.ktor.serialization.kotlinx.json.json
import io.ktor.server.application.Application
import io.ktor.server.application.install
import io.ktor.server.cio.CIO
import io.ktor.server.engine.EmbeddedServer
import io.ktor.server.engine.embeddedServer
import io.ktor.server.plugins.contentnegotiation.ContentNegotiation
import io.ktor.server.request.receive
import io.ktor.server.response.respond
import io.ktor.server.response.respondText
import io.ktor.server.routing.get
import io.ktor.server.routing.post
import io.ktor.server.routing.routing
import kotlinx.serialization.json.Json
import java.time.Instant
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/** Everything the server holds; a new Store is an empty backend. */
class Store {
    val clientErrors = CopyOnWriteArrayList<ClientErrorReport>()

    // ── Accounts (types in Auth.kt): users and teams by id, sessions by access token ──────────
    // Routes get the caller with `call.caller(store)` (Auth.kt); every team-scoped data set added
    // later keys its rows by teamId and drops them in resetTeamData.
    val users = ConcurrentHashMap<String, StoredUser>()
    val teams = ConcurrentHashMap<String, StoredTeam>()
    val sessions = ConcurrentHashMap<String, Session>()
    /** The one live code per purpose and e-mail; issuing a new one replaces it, using it removes it. */
    val codes = ConcurrentHashMap<CodeKey, String>()

    // ── Sales and team work (Leads.kt, Tasks.kt, Quotes.kt, Notifications.kt, Dashboard.kt) ────
    val leads = ConcurrentHashMap<String, StoredLead>()
    val leadStatuses = ConcurrentHashMap<String, StoredLeadStatus>()
    val plannedDeliverables = ConcurrentHashMap<String, StoredPlannedDeliverable>()
    val tasks = ConcurrentHashMap<String, StoredTask>()
    val quotes = ConcurrentHashMap<String, StoredQuote>()
    val notifications = ConcurrentHashMap<String, StoredNotification>()
    val monthlyGoals = ConcurrentHashMap<String, StoredMonthlyGoal>()

    // ── Bookings and money (Bookings.kt, Jobs.kt, Finance.kt): one container per team id ───────
    val bookings = ConcurrentHashMap<String, TeamBookings>()
    val finance = ConcurrentHashMap<String, TeamFinance>()
    /** The lead [leadId] of team [teamId], for a booking made from it; the leads routes set this. */
    var leadLookup: (teamId: String, leadId: String) -> LeadDto? = { _, _ -> null }
    /** Notifies [userIds] of team [teamId] (stage moves); the notifications routes set this. */
    var notify: (teamId: String, userIds: Collection<String>, title: String, message: String) -> Unit = { _, _, _, _ -> }

    fun userByEmail(email: String): StoredUser? =
        users.values.firstOrNull { it.email.equals(email.trim(), ignoreCase = true) }

    /** Creates the team [teamName] and its OWNER, not yet verified; null when [email] is taken. */
    @Synchronized
    fun createOwner(name: String, email: String, password: String, teamName: String): StoredUser? {
        if (userByEmail(email) != null) return null
        val owner = StoredUser(newId(), name, email.trim(), UserRole.OWNER, setOf(UserRole.OWNER), newId(),
            PasswordHash.of(password))
        teams[owner.teamId] = StoredTeam(owner.teamId, teamName, owner.id, newInviteCode(), Instant.now().toString())
        users[owner.id] = owner
        return owner
    }

    /**
     * A member the owner adds to [teamId] (later `POST /users`). It has no password until the
     * member joins with the team's invite code (`/auth/join`). Null when [email] is taken.
     */
    @Synchronized
    fun createMember(name: String, email: String, role: UserRole, roles: Set<UserRole>, teamId: String): StoredUser? {
        if (userByEmail(email) != null || !teams.containsKey(teamId)) return null
        return StoredUser(newId(), name, email.trim(), role, roles, teamId).also { users[it.id] = it }
    }

    fun update(user: StoredUser) { users[user.id] = user }

    /** Issues a fresh [purpose] code for [user], replacing any earlier one, and "mails" it. */
    fun issueCode(purpose: CodePurpose, user: StoredUser): String {
        val code = randomCode()
        codes[CodeKey(purpose, user.email.lowercase())] = code
        println("[mail to ${user.email}] ${purpose.label}: $code")
        return code
    }

    /** True when [code] is the live [purpose] code of [user]; it is then used up. */
    fun useCode(purpose: CodePurpose, user: StoredUser, code: String): Boolean =
        codes.remove(CodeKey(purpose, user.email.lowercase()), code.trim().uppercase())

    /** Signs [user] in: a new access token for Bearer calls and a refresh token logout ends it by. */
    fun openSession(user: StoredUser): Session =
        Session(randomToken(), randomToken(), user.id).also { sessions[it.token] = it }

    /** The signed-in user and their team for an access token; null when it is unknown. */
    fun caller(token: String): Caller? {
        val user = sessions[token]?.let { users[it.userId] } ?: return null
        val team = teams[user.teamId] ?: return null
        return Caller(user, team)
    }

    fun endSession(refreshToken: String) {
        sessions.values.removeIf { it.refreshToken == refreshToken }
    }

    /**
     * Wipes the data of team [teamId] but keeps its team, users and sessions (`POST /team/reset`).
     * Each team-scoped data set (leads, bookings, invoices, ...) drops its rows of the team here.
     */
    @Synchronized
    fun resetTeamData(teamId: String) {
        leads.values.removeIf { it.teamId == teamId }
        leadStatuses.values.removeIf { it.teamId == teamId }
        plannedDeliverables.values.removeIf { it.teamId == teamId }
        tasks.values.removeIf { it.teamId == teamId }
        quotes.values.removeIf { it.teamId == teamId }
        notifications.values.removeIf { it.teamId == teamId }
        monthlyGoals.values.removeIf { it.teamId == teamId }
        bookings.remove(teamId)
        finance.remove(teamId)
    }

    /** Deletes team [teamId] with all its data, its users, their sessions and codes (`DELETE /team`). */
    @Synchronized
    fun deleteTeam(teamId: String) {
        resetTeamData(teamId)
        val members = users.values.filter { it.teamId == teamId }
        val ids = members.map { it.id }.toSet()
        val emails = members.map { it.email.lowercase() }.toSet()
        sessions.values.removeIf { it.userId in ids }
        codes.keys.removeIf { it.email in emails }
        users.keys.removeAll(ids)
        teams.remove(teamId)
    }
}

fun Application.module(store: Store) {
    install(ContentNegotiation) {
        json(Json { ignoreUnknownKeys = true; encodeDefaults = true })
    }
    routing {
        get("/health") { call.respondText("OK") }
        post("/client-errors") {
            val report = call.receive<ClientErrorReport>()
            store.clientErrors += report
            println("client error [${report.platform} ${report.appVersion}] ${report.context}: ${report.message}")
            call.respond(HttpStatusCode.Accepted, mapOf("received" to "true"))
        }
        authRoutes(store)
        teamRoutes(store)
        leadRoutes(store)
        taskRoutes(store)
        quoteRoutes(store)
        userRoutes(store)
        notificationRoutes(store)
        dashboardRoutes(store)
        crewPerformanceRoutes(store)
        bookingRoutes(store)
        jobRoutes(store)
        financeRoutes(store)
    }
}

/** Starts the server on [port] (0 picks a free one) without blocking. */
fun startServer(port: Int = 8080, store: Store = Store()): EmbeddedServer<*, *> =
    embeddedServer(CIO, port = port, host = "127.0.0.1") { module(store) }.start(wait = false)

fun main(args: Array<String>) {
    val port = args.firstOrNull()?.toIntOrNull() ?: System.getenv("PORT")?.toIntOrNull() ?: 8080
    startServer(port).also { println("Replacement backend listening on http://localhost:$port") }
    Thread.currentThread().join()
}
