/*
 * Implements the auth repository on top of AuthService, wrapping each outcome in AppResult and
 * turning exceptions into user-facing messages by matching text in the exception message. Only
 * verifyLoginOtp and verifyEmail store a session, through persist, which writes both the in-memory
 * SessionManager and TokenStorage; the other calls just return the server's text. currentUser and
 * isLoggedIn are read straight from SessionManager, so they change only when persist or logout
 * update it. Logout revokes the refresh token when one exists, then clears both stores.
 */
package com.evradex.wc.data.repository

import com.evradex.wc.data.local.TokenStorage
import com.evradex.wc.data.remote.AuthService
import com.evradex.wc.data.session.SessionManager
import com.evradex.wc.domain.repository.AuthRepository
import com.evradex.wc.shared.model.LoginResponse
import com.evradex.wc.shared.model.ResetPasswordRequest
import com.evradex.wc.shared.model.User
import com.evradex.wc.shared.util.AppResult
import kotlinx.coroutines.flow.StateFlow

class AuthRepositoryImpl(
    private val authService: AuthService,
    private val tokenStorage: TokenStorage
) : AuthRepository {

    /**
     * These are SessionManager's own flows, not copies, so every instance of this class and any
     * other SessionManager reader see the same state.
     */
    override val currentUser: StateFlow<User?> = SessionManager.currentUser
    override val isLoggedIn: StateFlow<Boolean> = SessionManager.isLoggedIn

    // ── Internal ───────────────────────────────────────────────────────────

    private suspend fun persist(response: LoginResponse) {
        // Memory is written before disk, so if saveSession throws, SessionManager already holds
        // the session when the caller's catch turns the exception into a Failure.
        SessionManager.save(response.token, response.refreshToken, response.user, response.team)
        // Permissions are stored as comma-joined enum names, and an empty list gives an empty
        // string. When the response has no team, teamId falls back to the user's own teamId, while
        // teamName and teamInviteCode stay null.
        tokenStorage.saveSession(
            jwt           = response.token,
            refreshToken  = response.refreshToken,
            userId        = response.user.id,
            userName      = response.user.name,
            userEmail     = response.user.email,
            role          = response.user.role.name,
            permissions   = response.user.extraPermissions.joinToString(",") { it.name },
            teamId        = response.team?.id ?: response.user.teamId,
            teamName      = response.team?.name,
            teamInviteCode = response.team?.inviteCode
        )
    }

    // ── Step 1 : Login (round 1 — returns a message, no tokens) ────────────

    override suspend fun login(email: String, password: String): AppResult<String> =
        try {
            // Only the server's message is returned; nothing is persisted, so isLoggedIn keeps its
            // value until the OTP step succeeds.
            AppResult.Success(authService.login(email, password))
        } catch (e: Exception) {
            AppResult.Failure(mapLoginError(e))
        }

    // ── Step 2 : Verify OTP (round 2 — returns tokens) ─────────────────────

    override suspend fun verifyLoginOtp(email: String, otp: String): AppResult<LoginResponse> =
        try {
            val response = authService.verifyLoginOtp(email, otp)
            // The session is saved before Success is returned, so currentUser already holds the
            // user when the caller handles the result.
            persist(response)
            AppResult.Success(response)
        } catch (e: Exception) {
            AppResult.Failure(mapNetworkError(e))
        }

    // ── Resend login OTP ───────────────────────────────────────────────────

    override suspend fun resendLoginOtp(email: String): AppResult<String> =
        try {
            AppResult.Success(authService.resendLoginOtp(email))
        } catch (e: Exception) {
            AppResult.Failure(mapNetworkError(e))
        }

    // ── Register ───────────────────────────────────────────────────────────
    // Creates the account together with a team named `teamName`.
    // No session is persisted here.

    override suspend fun register(
        name: String,
        email: String,
        password: String,
        teamName: String
    ): AppResult<String> =
        try {
            AppResult.Success(authService.register(name, email, password, teamName))
        } catch (e: Exception) {
            AppResult.Failure(mapRegistrationError(e))
        }

    // ── Verify email ───────────────────────────────────────────────────────

    override suspend fun verifyEmail(email: String, code: String): AppResult<LoginResponse> =
        try {
            val response = authService.verifyEmail(email, code)
            persist(response)
            AppResult.Success(response)
        } catch (e: Exception) {
            AppResult.Failure(mapNetworkError(e))
        }

    override suspend fun resendVerification(email: String): AppResult<String> =
        try {
            // Whatever the service returns is discarded and a fixed message is returned instead.
            authService.resendVerification(email)
            AppResult.Success("Verification code resent.")
        } catch (e: Exception) {
            AppResult.Failure(mapNetworkError(e))
        }

    // ── Join a team via invite code ────────────────────────────────────────

    override suspend fun joinTeam(
        email: String,
        inviteCode: String,
        newPassword: String,
        confirmPassword: String
    ): AppResult<String> =
        try {
            AppResult.Success(authService.joinTeam(email, inviteCode, newPassword, confirmPassword))
        } catch (e: Exception) {
            AppResult.Failure(mapNetworkError(e))
        }

    override suspend fun forgotPassword(email: String): AppResult<String> =
        try {
            AppResult.Success(authService.forgotPassword(email))
        } catch (e: Exception) {
            AppResult.Failure(mapNetworkError(e))
        }

    override suspend fun resetPassword(
        email: String,
        code: String,
        newPassword: String
    ): AppResult<String> =
        try {
            AppResult.Success(
                authService.resetPassword(
                    ResetPasswordRequest(email = email, code = code, newPassword = newPassword)
                )
            )
        } catch (e: Exception) {
            AppResult.Failure(mapResetPasswordError(e))
        }

    override suspend fun logout() {
        // The refresh token is sent only when one exists. The call is not inside a try, so an
        // exception from authService.logout propagates before either store is cleared.
        SessionManager.refreshToken?.let { authService.logout(it) }
        SessionManager.clear()
        tokenStorage.clearSession()
    }

    // ── Error mapping : login ───────────────────────────────────────────────
    // EMAIL_NOT_VERIFIED errors are passed through unchanged. Network errors
    // are reported separately from bad-credential errors.

    private fun mapLoginError(e: Exception): Exception {
        // A null message becomes empty, which matches no needle and falls through to the last
        // branch.
        val msg = e.message ?: ""
        return when {
            // This check runs before the network check, so a message containing both markers is
            // passed through unchanged. Every other failure, including a server 500, is reported
            // as bad credentials.
            msg.contains("EMAIL_NOT_VERIFIED") -> e
            isNetworkError(msg) -> Exception("Network error. Please try again later.")
            else -> Exception("Invalid email or password.")
        }
    }

    // ── Error mapping : registration ───────────────────────────────────────
    // Conflict-style messages become "account already exists"; anything else
    // that isn't a network error is passed through unchanged.

    private fun mapRegistrationError(e: Exception): Exception {
        val msg = e.message ?: ""
        return when {
            isNetworkError(msg) -> Exception("Network error. Please try again later.")
            // The network check runs first, and matching ignores case, so a message containing
            // "network" anywhere wins over "409". A message such as "409 Conflict" becomes the
            // already-exists message.
            containsAny(msg, "409", "Conflict", "already exists", "already registered") ->
                Exception("An account with this email already exists.")
            else -> e
        }
    }

    // ── Error mapping : generic (network and server errors) ─────────────────

    private fun mapNetworkError(e: Exception): Exception {
        val msg = e.message ?: ""
        return when {
            isNetworkError(msg) -> Exception("Network error. Please try again later.")
            // Status codes are matched as plain substrings anywhere in the message, so "HTTP 503"
            // maps to the generic message, and so does any text that happens to contain "500".
            containsAny(msg, "500", "502", "503", "504", "Server error") ->
                Exception("Something went wrong. Please try again.")
            else -> e
        }
    }

    // ── Error mapping : reset password ──────────────────────────────────────

    private fun mapResetPasswordError(e: Exception): Exception {
        val msg = e.message ?: ""
        return when {
            isNetworkError(msg) -> Exception("Network error. Please try again later.")
            // Same as mapNetworkError, except that "Reset failed" is also treated as a server
            // error.
            containsAny(msg, "Reset failed", "500", "502", "503", "504", "Server error") ->
                Exception("Something went wrong. Please try again.")
            else -> e
        }
    }

    /**
     * Matching ignores case, so "Timeout" and "TimeoutException" add nothing beyond "timeout".
     * "Network" also matches any message containing "network", such as
     * "NetworkOnMainThreadException".
     */
    private fun isNetworkError(msg: String): Boolean =
        containsAny(
            msg,
            "timeout", "Timeout", "TimeoutException",
            "UnknownHost", "ConnectException", "Failed to connect",
            "Unable to resolve", "Network", "No internet"
        )

    /**
     * With no needles, any() returns false.
     */
    private fun containsAny(msg: String, vararg needles: String): Boolean =
        needles.any { msg.contains(it, ignoreCase = true) }
}
