/*
 * Wraps the server's authentication endpoints as suspend functions over a Ktor HttpClient, each
 * posting a JSON body to a path under AppConfig.BASE_URL. Every call except logout checks the HTTP
 * status and, on failure, throws a plain Exception whose message is the server's "message" field
 * or a fixed fallback text. Successful calls return an email, a message string, or a LoginResponse
 * mapped from LoginResponseDto. The email returned by login and register is the kind of value that
 * verifyLoginOtp and verifyEmail take to obtain a LoginResponse, and logout takes a refresh token.
 */
package com.evradex.wc.data.remote

import com.evradex.wc.config.AppConfig
import com.evradex.wc.shared.dto.LoginResponseDto
import com.evradex.wc.shared.dto.toDomain
import com.evradex.wc.shared.model.ForgotPasswordRequest
import com.evradex.wc.shared.model.JoinTeamRequest
import com.evradex.wc.shared.model.LoginOtpRequest
import com.evradex.wc.shared.model.LoginRequest
import com.evradex.wc.shared.model.LoginResponse
import com.evradex.wc.shared.model.RefreshRequest
import com.evradex.wc.shared.model.RegisterRequest
import com.evradex.wc.shared.model.ResetPasswordRequest
import com.evradex.wc.shared.model.VerifyEmailRequest
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import kotlinx.serialization.json.JsonPrimitive

class AuthService(private val client: HttpClient) {

    private val baseUrl = AppConfig.BASE_URL

    suspend fun login(email: String, password: String): String {
        val response = client.post("$baseUrl/auth/login") {
            contentType(ContentType.Application.Json)
            setBody(LoginRequest(email = email, password = password))
        }
        // The body is decoded as a flat string map before the status check, so the same map serves
        // both the error and the success path.
        val body = response.body<Map<String, String>>()
        if (!response.status.isSuccess()) {
            val msg = body["message"] ?: "Login failed"
            // This local shadows the email parameter inside the block, so here it holds only the
            // address the server sent back, possibly null.
            val email = body["email"]
            // Encode the error as JSON so the caller can read both the message and the email
            val jsonEncoded = if (email != null)
                """{"message":${JsonPrimitive(msg)},"email":${JsonPrimitive(email)}}"""
            else
                """{"message":${JsonPrimitive(msg)}}"""
            throw Exception(jsonEncoded)
        }
        // Outside the block, email is the parameter again: the server's address is preferred, and
        // the typed one is the fallback.
        return body["email"] ?: email
    }

    suspend fun verifyLoginOtp(email: String, otp: String): LoginResponse {
        val response = client.post("$baseUrl/auth/login-otp/verify") {
            contentType(ContentType.Application.Json)
            setBody(LoginOtpRequest(email = email, otp = otp))
        }
        // The body is decoded as a map only on failure; on success it is decoded once as
        // LoginResponseDto and mapped to the domain type.
        if (!response.status.isSuccess()) throw Exception(response.body<Map<String, String>>()["message"] ?: "Invalid code")
        return response.body<LoginResponseDto>().toDomain()
    }

    suspend fun resendLoginOtp(email: String): String {
        val response = client.post("$baseUrl/auth/login-otp/resend") {
            contentType(ContentType.Application.Json)
            // ForgotPasswordRequest is reused here because the payload is just the email.
            setBody(ForgotPasswordRequest(email = email))
        }
        val body = response.body<Map<String, String>>()
        if (!response.status.isSuccess()) throw Exception(body["message"] ?: "Failed to resend code")
        // On success the server's message is returned for display, or a fixed text if it sent
        // none.
        return body["message"] ?: "Code resent."
    }

    suspend fun register(name: String, email: String, password: String, teamName: String): String {
        val response = client.post("$baseUrl/auth/register") {
            contentType(ContentType.Application.Json)
            setBody(RegisterRequest(name, email, password, teamName))
        }
        val body = response.body<Map<String, String>>()
        if (!response.status.isSuccess()) throw Exception(body["message"] ?: "Registration failed")
        return body["email"] ?: email
    }

    suspend fun verifyEmail(email: String, code: String): LoginResponse {
        val response = client.post("$baseUrl/auth/verify-email") {
            contentType(ContentType.Application.Json)
            setBody(VerifyEmailRequest(email = email, code = code))
        }
        if (!response.status.isSuccess()) throw Exception(response.body<Map<String, String>>()["message"] ?: "Invalid code")
        return response.body<LoginResponseDto>().toDomain()
    }

    suspend fun resendVerification(email: String) {
        val response = client.post("$baseUrl/auth/resend-verification") {
            contentType(ContentType.Application.Json)
            setBody(ForgotPasswordRequest(email = email))
        }
        // A successful response is not read at all, because this call returns nothing.
        if (!response.status.isSuccess()) {
            val body = response.body<Map<String, String>>()
            throw Exception(body["message"] ?: "Failed to resend")
        }
    }

    suspend fun joinTeam(
        email: String, inviteCode: String,
        newPassword: String, confirmPassword: String
    ): String {
        val response = client.post("$baseUrl/auth/join") {
            contentType(ContentType.Application.Json)
            setBody(JoinTeamRequest(
                email           = email,
                inviteCode      = inviteCode.trim().uppercase(),
                newPassword     = newPassword,
                confirmPassword = confirmPassword
            ))
        }
        val body = response.body<Map<String, String>>()
        if (!response.status.isSuccess()) throw Exception(body["message"] ?: "Join failed")
        return body["email"] ?: email
    }

    suspend fun forgotPassword(email: String): String {
        val response = client.post("$baseUrl/auth/forgot-password") {
            contentType(ContentType.Application.Json)
            setBody(ForgotPasswordRequest(email = email))
        }
        val body = response.body<Map<String, String>>()
        if (!response.status.isSuccess()) throw Exception(body["message"] ?: "Failed to send reset code")
        return body["message"] ?: "Reset code sent to your email."
    }

    suspend fun resetPassword(request: ResetPasswordRequest): String {
        val response = client.post("$baseUrl/auth/reset-password") {
            contentType(ContentType.Application.Json)
            // The caller-built request is sent as is, with no trimming or checks here.
            setBody(request)
        }
        val body = response.body<Map<String, String>>()
        if (!response.status.isSuccess()) throw Exception(body["message"] ?: "Password reset failed")
        return body["message"] ?: "Password reset successfully. Please sign in."
    }

    suspend fun logout(refreshToken: String) {
        // The response status is never inspected, and any exception from the post is caught, so
        // this call returns normally whatever the server does.
        try {
            client.post("$baseUrl/auth/logout") {
                contentType(ContentType.Application.Json)
                setBody(RefreshRequest(refreshToken))
            }
        } catch (_: Exception) {
            // best-effort; failures are ignored
        }
    }
}
