package com.evradex.wc.shared.model

// ── User Roles ────────────────────────────────────────────────────────────────

fun UserRole.defaultPermissions(): Set<Permission> = when (this) {
    // OWNER gets every Permission entry, so any entry added later is granted to owners
    // automatically.
    UserRole.OWNER -> Permission.entries.toSet()
    UserRole.LEAD_MANAGER -> setOf(
        Permission.DASHBOARD, Permission.LEADS, Permission.BOOKINGS,
        Permission.TASKS, Permission.INVOICES
    )
    UserRole.PROJECT_MANAGER -> setOf(
        Permission.DASHBOARD, Permission.BOOKINGS, Permission.TASKS
    )
    // Unlike the manager roles, MARKETING has no DASHBOARD access.
    UserRole.MARKETING -> setOf(
        Permission.MARKETING, Permission.LEADS
    )
    UserRole.PHOTOGRAPHER -> setOf(Permission.MY_SHOOTS)
    UserRole.VIDEOGRAPHER -> setOf(Permission.MY_SHOOTS)
    UserRole.EDITOR -> setOf(Permission.EDITING_QUEUE)
    UserRole.PHOTO_EDITOR -> setOf(Permission.EDITING_QUEUE)
    UserRole.VIDEO_EDITOR -> setOf(Permission.EDITING_QUEUE)
}
