/*
 * Forwards name, email, role and roles to UserRepository.createMember and returns its AppResult of
 * User. Roles defaults to an empty set when the caller passes only the role string.
 */
package com.evradex.wc.domain.usecase.team

import com.evradex.wc.domain.repository.UserRepository
import com.evradex.wc.shared.model.User
import com.evradex.wc.shared.model.UserRole
import com.evradex.wc.shared.util.AppResult

class CreateTeamMemberUseCase(private val repository: UserRepository) {
    suspend operator fun invoke(
        name: String,
        email: String,
        role: String,
        roles: Set<UserRole> = emptySet()
    ): AppResult<User> =
        repository.createMember(name, email, role, roles)
}
