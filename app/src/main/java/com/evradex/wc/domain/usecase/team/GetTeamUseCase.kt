/*
 * Returns UserRepository.getTeam's AppResult, the list of team users, unchanged when invoked.
 */
package com.evradex.wc.domain.usecase.team

import com.evradex.wc.domain.repository.UserRepository
import com.evradex.wc.shared.model.User
import com.evradex.wc.shared.util.AppResult

class GetTeamUseCase(private val repository: UserRepository) {
    suspend operator fun invoke(): AppResult<List<User>> =
        repository.getTeam()
}
