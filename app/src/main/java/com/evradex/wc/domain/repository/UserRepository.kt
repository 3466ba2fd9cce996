/*
 * Declares the suspending team-management contract (listing, creating and removing members, and
 * replacing their permissions or roles), with each outcome wrapped in an AppResult.
 */
package com.evradex.wc.domain.repository

import com.evradex.wc.shared.model.Permission
import com.evradex.wc.shared.model.User
import com.evradex.wc.shared.model.UserRole
import com.evradex.wc.shared.util.AppResult

interface UserRepository {
    suspend fun getTeam(): AppResult<List<User>>
    /**
     * The roles argument defaults to an empty set, so callers may supply only the single role
     * string.
     */
    suspend fun createMember(
        name: String,
        email: String,
        role: String,
        roles: Set<UserRole> = emptySet()
    ): AppResult<User>
    suspend fun removeMember(id: String): AppResult<Unit>
    suspend fun updatePermissions(userId: String, permissions: Set<Permission>): AppResult<Unit>
    suspend fun updateRoles(userId: String, roles: Set<UserRole>): AppResult<Unit>
}
