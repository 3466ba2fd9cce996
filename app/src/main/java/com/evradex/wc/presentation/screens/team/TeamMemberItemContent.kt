/*
 * Draws the team member card for one list index, wiring its delete and role callbacks to the view
 * model and marking the signed-in user's own card.
 */
package com.evradex.wc.presentation.screens.team

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.evradex.wc.shared.model.User
import com.evradex.wc.shared.model.UserRole

internal class TeamMemberItemContent(
    private val items: List<User>,
    private val viewModel: TeamViewModel,
    private val currentUserRole: UserRole,
    private val currentUserId: String,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val member = items[index]
        // Keying remember on the view model and member keeps the same callback instance across
        // recompositions, and builds a new one only when either of them changes.
        val onDelete = remember(viewModel, member) { ShowDeleteDialogAction(viewModel, member) }
        TeamMemberCard(
            member = member,
            onDelete = onDelete,
            // Only owners may edit a member's roles
            onRoles = if (currentUserRole == UserRole.OWNER) {
                // For any other role, onRoles is null and this callback is never built.
                remember(viewModel, member) { ShowRolesDialogAction(viewModel, member) }
            } else null,
            isSelf = member.id == currentUserId,
        )
    }
}
