package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

// ── User Roles ────────────────────────────────────────────────────────────────

/**
 * A user's role, sent by constant name. The permission bundle of each role is
 * [defaultPermissions]; its `when` names every entry, so a new role must get a bundle there.
 */
@Serializable
enum class UserRole {
    OWNER,
    LEAD_MANAGER,
    PROJECT_MANAGER,
    MARKETING,
    PHOTOGRAPHER,
    VIDEOGRAPHER,
    EDITOR,
    PHOTO_EDITOR,
    VIDEO_EDITOR,
}
