/*
 * Checks a team-join form before passing it to AuthRepository.joinTeam, and returns an
 * AppResult.Failure carrying a user-facing message at the first check that fails.
 */
package com.evradex.wc.domain.usecase.auth

import com.evradex.wc.domain.repository.AuthRepository
import com.evradex.wc.shared.util.AppResult

class JoinTeamUseCase(private val repository: AuthRepository) {
    suspend operator fun invoke(
        email: String,
        inviteCode: String,
        newPassword: String,
        confirmPassword: String
    ): AppResult<String> {
        if (email.isBlank() || inviteCode.isBlank() || newPassword.isBlank() || confirmPassword.isBlank()) {
            return AppResult.Failure(Exception("All fields are required"))
        }
        // Length is measured after trimming, so " ab12cd " counts as six characters and passes.
        if (inviteCode.trim().length != 6) {
            return AppResult.Failure(Exception("Invite code must be 6 characters"))
        }
        if (newPassword != confirmPassword) {
            return AppResult.Failure(Exception("Passwords do not match"))
        }
        // Email and code are trimmed and the code is upper-cased, so " ab12cd" becomes "AB12CD";
        // both passwords pass through untrimmed.
        return repository.joinTeam(email.trim(), inviteCode.trim().uppercase(), newPassword, confirmPassword)
    }
}
