/*
 * Zero-argument callback that sends the view model a request to open the roles dialog for its
 * member.
 */
package com.evradex.wc.presentation.screens.team

import com.evradex.wc.shared.model.User

internal class ShowRolesDialogAction(
    private val viewModel: TeamViewModel,
    private val member: User,
) : () -> Unit {
    override operator fun invoke() {
        viewModel.onAction(TeamAction.ShowRolesDialog(member))
    }
}
