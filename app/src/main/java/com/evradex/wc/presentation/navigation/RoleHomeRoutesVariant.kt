/*
 * Picks each user role's landing route and tells whether a route belongs to the sign-in flow, both
 * as file-private helpers.
 */
package com.evradex.wc.presentation.navigation

import com.evradex.wc.shared.model.UserRole

// Maps a user role to its home route.
private fun roleHome(role: UserRole): Route = when (role) {
    UserRole.OWNER -> Route.OwnerDashboard
    UserRole.LEAD_MANAGER -> Route.LeadPipeline
    UserRole.PROJECT_MANAGER -> Route.Bookings
    UserRole.MARKETING -> Route.Marketing
    // Photographers and videographers share one home, as the three editor roles do below.
    UserRole.PHOTOGRAPHER, UserRole.VIDEOGRAPHER -> Route.MyShoots
    UserRole.EDITOR, UserRole.PHOTO_EDITOR, UserRole.VIDEO_EDITOR -> Route.EditingQueue
}

// ── Route helpers ─────────────────────────────────────────────

private fun Route.isAuthRoute(): Boolean = when (this) {
    // VerifyEmail and LoginOtp are matched by type with is; the others are matched by equality.
    Route.Welcome, Route.Register, Route.JoinTeam,
    Route.MemberLogin, Route.ForgotPassword,
    is Route.VerifyEmail, is Route.LoginOtp -> true

    else -> false
}
