// Accounts of the replacement backend: stored users, teams, sessions and mailed codes, the
// `/auth/*` endpoints that AuthService and ApiService call, and `call.caller(store)`, which every
// Bearer route uses to find the signed-in user and team. Error bodies are flat string maps
// {"message": ...}, the shape AuthService decodes.
package com.evradex.wc.stub

import com.evradex.wc.shared.dto.LoginResponseDto
import com.evradex.wc.shared.dto.TeamDto
import com.evradex.wc.shared.dto.UserDto
import com.evradex.wc.shared.model.ForgotPasswordRequest
import com.evradex.wc.shared.model.JoinTeamRequest
import com.evradex.wc.shared.model.LoginOtpRequest
import com.evradex.wc.shared.model.LoginRequest
import com.evradex.wc.shared.model.Permission
import com.evradex.wc.shared.model.RefreshRequest
import com.evradex.wc.shared.model.RegisterRequest
import com.evradex.wc.shared.model.ResetPasswordRequest
import com.evradex.wc.shared.model.UserRole
import com.evradex.wc.shared.model.VerifyEmailRequest
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.server.application.ApplicationCall
import io.ktor.server.request.receive
import io.ktor.server.response.respond
import io.ktor.server.routing.Route
import io.ktor.server.routing.post
import io.ktor.server.routing.route
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.HexFormat
import java.util.UUID
import kotlin.coroutines.cancellation.CancellationException

// ── Stored accounts ───────────────────────────────────────────────────────────

/** A user as the server keeps it. [password] stays null for a member who has not joined yet. */
data class StoredUser(
    val id: String,
    val name: String,
    val email: String,
    val role: UserRole,
    val roles: Set<UserRole>,
    val teamId: String,
    val password: PasswordHash? = null,
    val isEmailVerified: Boolean = false,
    val isActive: Boolean = true,
    val extraPermissions: Set<Permission> = emptySet(),
)

data class StoredTeam(
    val id: String,
    val name: String,
    val ownerId: String,
    val inviteCode: String,
    val createdAt: String,
    val isActive: Boolean = true,
)

/** One sign-in: Bearer calls carry [token]; logout names the session by [refreshToken]. */
data class Session(val token: String, val refreshToken: String, val userId: String)

/** The user a Bearer call is made by, with their team; everything they touch is scoped to [team]. */
data class Caller(val user: StoredUser, val team: StoredTeam) {
    val isOwner: Boolean get() = user.role == UserRole.OWNER
}

enum class CodePurpose(val label: String) {
    VERIFY_EMAIL("verification code"),
    LOGIN("login code"),
    RESET_PASSWORD("password reset code"),
}

/** Key of a mailed code: what it is for and the (lower-case) address it went to. */
data class CodeKey(val purpose: CodePurpose, val email: String)

/** A salted SHA-256 of a password, both hex. */
data class PasswordHash(val salt: String, val hash: String) {
    fun matches(password: String): Boolean =
        MessageDigest.isEqual(digest(salt, password).toByteArray(), hash.toByteArray())

    companion object {
        fun of(password: String): PasswordHash {
            val salt = HexFormat.of().formatHex(ByteArray(16).also { random.nextBytes(it) })
            return PasswordHash(salt, digest(salt, password))
        }

        private fun digest(salt: String, password: String): String =
            HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest((salt + password).toByteArray()))
    }
}

fun StoredUser.toDto() = UserDto(
    id = id,
    name = name,
    email = email,
    role = role.name,
    isActive = isActive,
    isEmailVerified = isEmailVerified,
    teamId = teamId,
    extraPermissions = extraPermissions.map { it.name },
    roles = roles.map { it.name },
)

fun StoredTeam.toDto() = TeamDto(id, name, ownerId, inviteCode, isActive, createdAt)

private val random = SecureRandom()
// Upper-case letters and digits without the look-alikes 0/O and 1/I.
private const val CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"
private const val MIN_PASSWORD = 8

fun newId(): String = UUID.randomUUID().toString()

fun randomCode(): String = (1..6).map { CODE_CHARS[random.nextInt(CODE_CHARS.length)] }.joinToString("")

fun randomToken(): String = HexFormat.of().formatHex(ByteArray(32).also { random.nextBytes(it) })

fun Store.newInviteCode(): String =
    generateSequence { randomCode() }.first { code -> teams.values.none { it.inviteCode == code } }

// ── Call helpers ──────────────────────────────────────────────────────────────

suspend fun ApplicationCall.respondMessage(status: HttpStatusCode, message: String) =
    respond(status, mapOf("message" to message))

/** The request body as [T], or null after answering 400 when it is missing or malformed. */
suspend inline fun <reified T : Any> ApplicationCall.receiveBody(): T? =
    try {
        receive<T>()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        respondMessage(HttpStatusCode.BadRequest, "Malformed request body")
        null
    }

/**
 * The caller of a Bearer route, from `Authorization: Bearer <token>`; null after answering 401
 * when the header is missing or the token unknown. Use: `val me = call.caller(store) ?: return@get`.
 */
suspend fun ApplicationCall.caller(store: Store): Caller? {
    val token = request.headers[HttpHeaders.Authorization]
        ?.takeIf { it.startsWith("Bearer ", ignoreCase = true) }?.substring(7)?.trim()
    val caller = token?.let { store.caller(it) }
    if (caller == null) respondMessage(HttpStatusCode.Unauthorized, "Not signed in")
    return caller
}

/** As [caller], but only the team's owner passes; anyone else gets 403. */
suspend fun ApplicationCall.owner(store: Store): Caller? {
    val caller = caller(store) ?: return null
    if (!caller.isOwner) {
        respondMessage(HttpStatusCode.Forbidden, "Only the team owner can do this")
        return null
    }
    return caller
}

private suspend fun ApplicationCall.signIn(store: Store, user: StoredUser) {
    val session = store.openSession(user)
    respond(LoginResponseDto(session.token, session.refreshToken, user.toDto(), store.teams[user.teamId]?.toDto()))
}

private fun passwordProblem(password: String): String? =
    if (password.length < MIN_PASSWORD) "Password must be at least $MIN_PASSWORD characters" else null

// ── Routes ────────────────────────────────────────────────────────────────────

fun Route.authRoutes(store: Store) {
    route("/auth") {
        post("/register") {
            val req = call.receiveBody<RegisterRequest>() ?: return@post
            if (listOf(req.name, req.email, req.password, req.teamName).any { it.isBlank() })
                return@post call.respondMessage(HttpStatusCode.BadRequest, "All fields are required")
            passwordProblem(req.password)?.let { return@post call.respondMessage(HttpStatusCode.BadRequest, it) }
            val owner = store.createOwner(req.name.trim(), req.email, req.password, req.teamName.trim())
                ?: return@post call.respondMessage(HttpStatusCode.Conflict, "An account with this email already exists")
            store.issueCode(CodePurpose.VERIFY_EMAIL, owner)
            call.respond(HttpStatusCode.Created, mapOf("email" to owner.email))
        }

        // Round 1 of sign-in: the password, then a login code by mail.
        post("/login") {
            val req = call.receiveBody<LoginRequest>() ?: return@post
            val user = store.userByEmail(req.email)
            if (user?.password == null || !user.password.matches(req.password))
                return@post call.respondMessage(HttpStatusCode.Unauthorized, "Invalid email or password")
            if (!user.isEmailVerified) {
                store.issueCode(CodePurpose.VERIFY_EMAIL, user)
                return@post call.respond(HttpStatusCode.Forbidden,
                    mapOf("message" to "EMAIL_NOT_VERIFIED", "email" to user.email))
            }
            store.issueCode(CodePurpose.LOGIN, user)
            call.respond(mapOf("email" to user.email))
        }

        // Round 2: the mailed code gives the session.
        post("/login-otp/verify") {
            val req = call.receiveBody<LoginOtpRequest>() ?: return@post
            val user = store.userByEmail(req.email)
            if (user == null || !store.useCode(CodePurpose.LOGIN, user, req.otp))
                return@post call.respondMessage(HttpStatusCode.Unauthorized, "Invalid or expired code")
            call.signIn(store, user)
        }

        // Also the code-only sign-in (MemberLogin's "send me a code", LoginOtp after join).
        post("/login-otp/resend") {
            val req = call.receiveBody<ForgotPasswordRequest>() ?: return@post
            val user = store.userByEmail(req.email)
                ?: return@post call.respondMessage(HttpStatusCode.NotFound, "No account with this email")
            if (user.password == null)
                return@post call.respondMessage(HttpStatusCode.BadRequest, "Join your team with the invite code first")
            if (!user.isEmailVerified)
                return@post call.respondMessage(HttpStatusCode.Forbidden, "Verify your email first")
            store.issueCode(CodePurpose.LOGIN, user)
            call.respondMessage(HttpStatusCode.OK, "A new login code was sent to ${user.email}")
        }

        post("/verify-email") {
            val req = call.receiveBody<VerifyEmailRequest>() ?: return@post
            val user = store.userByEmail(req.email)
            if (user == null || !store.useCode(CodePurpose.VERIFY_EMAIL, user, req.code))
                return@post call.respondMessage(HttpStatusCode.Unauthorized, "Invalid or expired code")
            val verified = user.copy(isEmailVerified = true)
            store.update(verified)
            call.signIn(store, verified)
        }

        post("/resend-verification") {
            val req = call.receiveBody<ForgotPasswordRequest>() ?: return@post
            val user = store.userByEmail(req.email)
                ?: return@post call.respondMessage(HttpStatusCode.NotFound, "No account with this email")
            if (user.isEmailVerified)
                return@post call.respondMessage(HttpStatusCode.Conflict, "This email is already verified")
            store.issueCode(CodePurpose.VERIFY_EMAIL, user)
            call.respondMessage(HttpStatusCode.OK, "Verification code sent to ${user.email}")
        }

        // A member the owner added sets a password with the team's invite code; the login code
        // mailed here lets the app go straight on to LoginOtp.
        post("/join") {
            val req = call.receiveBody<JoinTeamRequest>() ?: return@post
            if (listOf(req.email, req.inviteCode, req.newPassword, req.confirmPassword).any { it.isBlank() })
                return@post call.respondMessage(HttpStatusCode.BadRequest, "All fields are required")
            if (req.newPassword != req.confirmPassword)
                return@post call.respondMessage(HttpStatusCode.BadRequest, "Passwords do not match")
            passwordProblem(req.newPassword)?.let { return@post call.respondMessage(HttpStatusCode.BadRequest, it) }
            val member = store.userByEmail(req.email)
                ?: return@post call.respondMessage(HttpStatusCode.NotFound,
                    "No team member with this email. Ask your team owner to add you.")
            if (store.teams[member.teamId]?.inviteCode != req.inviteCode.trim().uppercase())
                return@post call.respondMessage(HttpStatusCode.BadRequest, "Invalid invite code")
            if (member.password != null)
                return@post call.respondMessage(HttpStatusCode.Conflict, "This account has already joined. Please sign in.")
            val joined = member.copy(password = PasswordHash.of(req.newPassword), isEmailVerified = true)
            store.update(joined)
            store.issueCode(CodePurpose.LOGIN, joined)
            call.respond(mapOf("email" to joined.email))
        }

        post("/forgot-password") {
            val req = call.receiveBody<ForgotPasswordRequest>() ?: return@post
            val user = store.userByEmail(req.email)
                ?: return@post call.respondMessage(HttpStatusCode.NotFound, "No account with this email")
            if (user.password == null)
                return@post call.respondMessage(HttpStatusCode.BadRequest, "Join your team with the invite code first")
            store.issueCode(CodePurpose.RESET_PASSWORD, user)
            call.respondMessage(HttpStatusCode.OK, "Reset code sent to ${user.email}")
        }

        post("/reset-password") {
            val req = call.receiveBody<ResetPasswordRequest>() ?: return@post
            passwordProblem(req.newPassword)?.let { return@post call.respondMessage(HttpStatusCode.BadRequest, it) }
            val user = store.userByEmail(req.email)
            if (user == null || !store.useCode(CodePurpose.RESET_PASSWORD, user, req.code))
                return@post call.respondMessage(HttpStatusCode.BadRequest, "Invalid or expired code")
            // The code came by mail, so the address is proven as well.
            store.update(user.copy(password = PasswordHash.of(req.newPassword), isEmailVerified = true))
            call.respondMessage(HttpStatusCode.OK, "Password reset successfully. Please sign in.")
        }

        post("/logout") {
            val req = call.receiveBody<RefreshRequest>() ?: return@post
            store.endSession(req.refreshToken)
            call.respondMessage(HttpStatusCode.OK, "Signed out")
        }

        // ApiService.changePassword: body {"current": .., "new": ..}.
        post("/change-password") {
            val me = call.caller(store) ?: return@post
            val body = call.receiveBody<Map<String, String>>() ?: return@post
            val current = body["current"].orEmpty()
            val new = body["new"].orEmpty()
            if (me.user.password == null || !me.user.password.matches(current))
                return@post call.respondMessage(HttpStatusCode.BadRequest, "Current password is incorrect")
            passwordProblem(new)?.let { return@post call.respondMessage(HttpStatusCode.BadRequest, it) }
            store.update(me.user.copy(password = PasswordHash.of(new)))
            call.respondMessage(HttpStatusCode.OK, "Password changed")
        }
    }
}
