package com.evradex.wc.presentation.screens.team

import com.evradex.wc.shared.model.User
import com.evradex.wc.shared.model.UserRole

/**
 * What the team screen asks of TeamViewModel.
 */
sealed interface TeamAction {
    data object ShowAddDialog : TeamAction
    data object HideAddDialog : TeamAction
    data class NameChanged(val name: String) : TeamAction
    data class EmailChanged(val email: String) : TeamAction
    data class RoleChanged(val role: UserRole) : TeamAction
    data object CreateMember : TeamAction
    data object HideInviteDialog : TeamAction
    data class ShowDeleteDialog(val member: User) : TeamAction
    data object HideDeleteDialog : TeamAction
    data object ConfirmDelete : TeamAction
    data class ShowRolesDialog(val member: User) : TeamAction
    data class ToggleRole(val role: UserRole) : TeamAction
    data object HideRolesDialog : TeamAction
    data object SaveRoles : TeamAction
}
