/*
 * Holds the team screen's whole UI state: the member list, the add-member form, and the delete,
 * invite and roles dialogs with their in-progress flags; the defaults describe an empty, idle
 * screen with the new role preset to LEAD_MANAGER.
 */
package com.evradex.wc.presentation.screens.team

import com.evradex.wc.shared.model.User
import com.evradex.wc.shared.model.UserRole

data class TeamState(
    val team: List<User> = emptyList(),
    val isLoading: Boolean = false,
    val showAddDialog: Boolean = false,
    val newName: String = "",
    val newEmail: String = "",
    val newRole: UserRole = UserRole.LEAD_MANAGER,
    val isCreating: Boolean = false,
    val showDeleteDialog: User? = null,
    val isDeleting: Boolean = false,
    val showInviteDialog: InvitedMember? = null,
    val rolesDialog: User? = null,
    val pendingRoles: Set<UserRole> = emptySet(),
    val isSavingRoles: Boolean = false,
)
