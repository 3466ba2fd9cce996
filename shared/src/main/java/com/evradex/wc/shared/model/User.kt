package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

/**
 * Defaulted fields may be absent when decoded; missing roles then decode as empty and allRoles
 * falls back to role.
 */
@Serializable
data class User(
    val id: String,
    val name: String,
    val email: String,
    val role: UserRole,
    val isActive: Boolean,
    val isEmailVerified: Boolean = true,
    val teamId: String? = null,
    /**
     * Optional extra capabilities granted on top of the union of
     * permissions implied by [roles].
     */
    val extraPermissions: Set<Permission> = emptySet(),
    /**
     * Multiple role hats this user can wear (e.g. a shooter who also edits).
     * When empty, only [role] applies.  The single [role] always represents the
     * user's primary role.
     */
    val roles: Set<UserRole> = emptySet(),
) {
    /** All roles this user holds: the assigned set, or just the primary [role] as fallback. */
    fun allRoles(): Set<UserRole> = roles.ifEmpty { setOf(role) }

    /**
     * Effective permission set = union of the default permissions of every
     * role the user holds, plus any [extraPermissions].
     */
    fun effectivePermissions(): Set<Permission> =
        allRoles().flatMap { it.defaultPermissions() }.toSet() + extraPermissions
}

/** Default capability bundle granted by each role. */
fun UserRole.defaultPermissions(): Set<Permission> = when (this) {
    // Built from Permission.entries, so any Permission added later goes to OWNER without editing
    // this line.
    UserRole.OWNER -> Permission.entries.toSet()
    UserRole.LEAD_MANAGER -> setOf(
        Permission.LEADS, Permission.BOOKINGS, Permission.INVOICES, Permission.CREW_PERFORMANCE,
    )
    UserRole.PROJECT_MANAGER -> setOf(Permission.BOOKINGS, Permission.CREW_PERFORMANCE)
    UserRole.MARKETING -> setOf(Permission.MARKETING)
    UserRole.PHOTOGRAPHER, UserRole.VIDEOGRAPHER -> setOf(Permission.MY_SHOOTS)
    // Because this when is an expression, it must cover every UserRole, so a new role won't
    // compile until it gets a bundle.
    UserRole.EDITOR, UserRole.PHOTO_EDITOR, UserRole.VIDEO_EDITOR -> setOf(Permission.EDITING_QUEUE)
}
