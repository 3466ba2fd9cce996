/*
 * Assembles a TeamViewModel from the use cases for listing, creating and deleting team members,
 * together with the UserRepository. Each of these is resolved by type from the Koin scope every
 * time invoke runs.
 */
package com.evradex.wc.di

import androidx.lifecycle.ViewModel
import com.evradex.wc.domain.repository.UserRepository
import com.evradex.wc.domain.usecase.team.CreateTeamMemberUseCase
import com.evradex.wc.domain.usecase.team.DeleteTeamMemberUseCase
import com.evradex.wc.domain.usecase.team.GetTeamUseCase
import com.evradex.wc.presentation.screens.team.TeamViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class TeamViewModelFactory : (Scope, ParametersHolder) -> ViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): ViewModel {
        // Koin resolves each lookup by the variable's declared type. A type with no definition in
        // the scope throws at that line.
        val getTeamUseCase: GetTeamUseCase = scope.get()
        val createTeamMemberUseCase: CreateTeamMemberUseCase = scope.get()
        val deleteTeamMemberUseCase: DeleteTeamMemberUseCase = scope.get()
        val userRepository: UserRepository = scope.get()
        // Named arguments keep the four dependencies matched to their parameters even if the
        // constructor reorders them.
        return TeamViewModel(
            getTeamUseCase = getTeamUseCase,
            createTeamMemberUseCase = createTeamMemberUseCase,
            deleteTeamMemberUseCase = deleteTeamMemberUseCase,
            userRepository = userRepository
        )
    }
}
