/*
 * Checks sign-up fields, including a team name, before forwarding them to AuthRepository.register,
 * and returns a Failure with a message on the first failed rule.
 */
package com.evradex.wc.domain.usecase.auth

import com.evradex.wc.domain.repository.AuthRepository
import com.evradex.wc.shared.util.AppResult

class RegisterUseCase(private val repository: AuthRepository) {
    suspend operator fun invoke(
        name: String,
        email: String,
        password: String,
        teamName: String
    ): AppResult<String> {
        if (name.isBlank() || email.isBlank() || password.isBlank() || teamName.isBlank())
            return AppResult.Failure(Exception("All fields are required"))
        // The check uses the untrimmed password, so surrounding spaces count toward the eight.
        if (password.length < 8)
            return AppResult.Failure(Exception("Password must be at least 8 characters"))
        // Name, email and team name are trimmed, and the password is passed exactly as typed.
        return repository.register(name.trim(), email.trim(), password, teamName.trim())
    }
}
