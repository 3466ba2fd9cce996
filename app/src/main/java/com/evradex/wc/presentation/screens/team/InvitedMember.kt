package com.evradex.wc.presentation.screens.team

/**
 * The member just added, for the "Invitation Sent" dialog. [inviteCode] is the team's code the
 * member joins with; null when the session does not know the team.
 */
data class InvitedMember(
    val name: String,
    val email: String,
    val inviteCode: String?,
)
