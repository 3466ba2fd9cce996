/*
 * Converts between the user, team and login-response DTOs and their domain models, in both
 * directions. Enum fields travel as their constant names, so a round trip keeps them only while
 * the names still match the enum. The login-response converters delegate to the user and team
 * converters, and a null team stays null.
 */
package com.evradex.wc.shared.dto

import com.evradex.wc.shared.model.LoginResponse
import com.evradex.wc.shared.model.Permission
import com.evradex.wc.shared.model.Team
import com.evradex.wc.shared.model.User
import com.evradex.wc.shared.model.UserRole

// Unknown role names fall back to EDITOR; unknown permissions and extra roles are dropped.
fun UserDto.toDomain() = User(
    id = id,
    name = name,
    email = email,
    role = try { UserRole.valueOf(role) } catch (e: Exception) { UserRole.EDITOR },
    isActive = isActive,
    isEmailVerified = isEmailVerified,
    teamId = teamId,
    extraPermissions = extraPermissions.mapNotNull {
        // valueOf needs an exact, case-sensitive match, so a lowercase spelling of a known
        // permission is dropped as well.
        try { Permission.valueOf(it) } catch (e: Exception) { null }
    }.toSet(),
    roles = this.roles.mapNotNull {
        // Collecting into a set removes duplicate role names, so ["EDITOR", "EDITOR"] becomes one
        // entry.
        try { UserRole.valueOf(it) } catch (e: Exception) { null }
    }.toSet()
)

fun User.toDto() = UserDto(
    id = id,
    name = name,
    email = email,
    role = role.name,
    isActive = isActive,
    isEmailVerified = isEmailVerified,
    teamId = teamId,
    extraPermissions = extraPermissions.map { it.name },
    roles = roles.map { it.name }
)

fun TeamDto.toDomain() = Team(
    id = id,
    name = name,
    ownerId = ownerId,
    inviteCode = inviteCode,
    isActive = isActive,
    createdAt = createdAt
)

fun Team.toDto() = TeamDto(
    id = id,
    name = name,
    ownerId = ownerId,
    inviteCode = inviteCode,
    isActive = isActive,
    createdAt = createdAt
)

fun LoginResponseDto.toDomain() = LoginResponse(
    token = token,
    refreshToken = refreshToken,
    user = user.toDomain(),
    team = team?.toDomain()
)

fun LoginResponse.toDto() = LoginResponseDto(
    token = token,
    refreshToken = refreshToken,
    user = user.toDto(),
    team = team?.toDto()
)
