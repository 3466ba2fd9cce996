/*
 * Zero-argument callback that asks the view model to open the delete dialog for one fixed member.
 */
package com.evradex.wc.presentation.screens.team

import com.evradex.wc.shared.model.User

internal class ShowDeleteDialogAction(
    private val viewModel: TeamViewModel,
    private val member: User,
) : () -> Unit {
    override operator fun invoke() {
        viewModel.onAction(TeamAction.ShowDeleteDialog(member))
    }
}
