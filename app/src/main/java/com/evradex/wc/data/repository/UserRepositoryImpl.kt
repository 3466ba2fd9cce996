/*
 * Wraps each UserService call in an AppResult: a returned value becomes Success and any thrown
 * Exception becomes Failure, so callers branch on the result instead of catching. No state is
 * kept, so calls may come in any order.
 */
package com.evradex.wc.data.repository

import com.evradex.wc.data.remote.UserService
import com.evradex.wc.domain.repository.UserRepository
import com.evradex.wc.shared.model.Permission
import com.evradex.wc.shared.model.User
import com.evradex.wc.shared.model.UserRole
import com.evradex.wc.shared.util.AppResult

/**
 * Bridges UserService to the domain UserRepository.
 */
class UserRepositoryImpl(
    private val service: UserService,
) : UserRepository {

    override suspend fun getTeam(): AppResult<List<User>> = try {
        AppResult.Success(service.getTeam())
    } catch (e: Exception) {
        AppResult.Failure(e)
    }

    override suspend fun createMember(
        name: String,
        email: String,
        role: String,
        roles: Set<UserRole>,
    ): AppResult<User> = try {
        // The role string and the roles set are passed through unchanged, with no check that they
        // agree.
        AppResult.Success(service.createMember(name, email, role, roles))
    } catch (e: Exception) {
        AppResult.Failure(e)
    }

    override suspend fun removeMember(id: String): AppResult<Unit> = try {
        service.removeMember(id)
        // Success is built only after the call returns normally; any value the service returns is
        // discarded.
        AppResult.Success(Unit)
    } catch (e: Exception) {
        AppResult.Failure(e)
    }

    override suspend fun updatePermissions(
        userId: String,
        permissions: Set<Permission>,
    ): AppResult<Unit> = try {
        service.updatePermissions(userId, permissions)
        AppResult.Success(Unit)
    } catch (e: Exception) {
        AppResult.Failure(e)
    }

    override suspend fun updateRoles(
        userId: String,
        roles: Set<UserRole>,
    ): AppResult<Unit> = try {
        service.updateRoles(userId, roles)
        AppResult.Success(Unit)
    } catch (e: Exception) {
        AppResult.Failure(e)
    }
}
