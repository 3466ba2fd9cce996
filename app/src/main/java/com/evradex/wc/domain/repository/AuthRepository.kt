/*
 * Declares the auth contract. login is paired with verifyLoginOtp and resendLoginOtp, and register
 * with verifyEmail and resendVerification; only the two verify calls yield a LoginResponse, and
 * the other steps return a String. currentUser and isLoggedIn are StateFlows that callers collect
 * rather than poll.
 */
package com.evradex.wc.domain.repository

import com.evradex.wc.shared.model.LoginResponse
import com.evradex.wc.shared.model.User
import com.evradex.wc.shared.util.AppResult
import kotlinx.coroutines.flow.StateFlow

interface AuthRepository {
    val currentUser: StateFlow<User?>
    val isLoggedIn: StateFlow<Boolean>
    suspend fun login(email: String, password: String): AppResult<String>
    suspend fun verifyLoginOtp(email: String, otp: String): AppResult<LoginResponse>
    suspend fun resendLoginOtp(email: String): AppResult<String>
    suspend fun register(name: String, email: String, password: String, teamName: String): AppResult<String>
    suspend fun verifyEmail(email: String, code: String): AppResult<LoginResponse>
    suspend fun resendVerification(email: String): AppResult<String>
    suspend fun joinTeam(
        email: String,
        inviteCode: String,
        newPassword: String,
        confirmPassword: String
    ): AppResult<String>
    suspend fun forgotPassword(email: String): AppResult<String>
    suspend fun resetPassword(email: String, code: String, newPassword: String): AppResult<String>
    /**
     * logout is suspend and returns no AppResult, so a caller cannot tell from it whether anything
     * failed.
     */
    suspend fun logout()
}
