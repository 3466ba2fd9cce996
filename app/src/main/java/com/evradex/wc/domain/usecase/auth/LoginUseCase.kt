/*
 * Rejects a blank email or password with a Failure, and otherwise forwards both untrimmed to
 * AuthRepository.login.
 */
package com.evradex.wc.domain.usecase.auth

import com.evradex.wc.domain.repository.AuthRepository
import com.evradex.wc.shared.util.AppResult

class LoginUseCase(private val repository: AuthRepository) {
    suspend operator fun invoke(email: String, password: String): AppResult<String> {
        if (email.isBlank() || password.isBlank())
            return AppResult.Failure(Exception("Email and password cannot be empty"))
        return repository.login(email, password)
    }
}
