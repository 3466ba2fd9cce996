/*
 * Invoking it removes a member by id through UserRepository.removeMember and returns that
 * AppResult.
 */
package com.evradex.wc.domain.usecase.team

import com.evradex.wc.domain.repository.UserRepository
import com.evradex.wc.shared.util.AppResult

class DeleteTeamMemberUseCase(private val repository: UserRepository) {
    suspend operator fun invoke(id: String): AppResult<Unit> =
        repository.removeMember(id)
}
