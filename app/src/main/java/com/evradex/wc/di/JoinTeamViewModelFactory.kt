/*
 * Builds a JoinTeamViewModel with a JoinTeamUseCase taken from the given Koin scope; the
 * ParametersHolder is not read.
 */
package com.evradex.wc.di

import androidx.lifecycle.ViewModel
import com.evradex.wc.domain.usecase.auth.JoinTeamUseCase
import com.evradex.wc.presentation.screens.auth.JoinTeamViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class JoinTeamViewModelFactory : Function2<Scope, ParametersHolder, ViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ViewModel {
        // If the scope cannot resolve the use case, get throws and invoke fails.
        val joinTeamUseCase = scope.get<JoinTeamUseCase>()
        return JoinTeamViewModel(joinTeamUseCase = joinTeamUseCase)
    }
}
