/*
 * Serializable payload holding an email, an invite code and a new password entered twice.
 */
package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

@Serializable
data class JoinTeamRequest(
    val email: String,
    val inviteCode: String,
    val newPassword: String,
    val confirmPassword: String
)
