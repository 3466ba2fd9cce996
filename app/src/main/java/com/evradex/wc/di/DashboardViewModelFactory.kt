/*
 * Builds a DashboardViewModel from a stats use case and the monthly goal repository, both looked
 * up in the Koin scope passed to invoke.
 */
package com.evradex.wc.di

import androidx.lifecycle.ViewModel
import com.evradex.wc.domain.repository.MonthlyGoalRepository
import com.evradex.wc.domain.usecase.dashboard.GetDashboardStatsUseCase
import com.evradex.wc.presentation.screens.dashboard.DashboardViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class DashboardViewModelFactory : Function2<Scope, ParametersHolder, ViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ViewModel {
        // If the scope has no definition for a type, get throws and no view model is created.
        val getDashboardStatsUseCase = scope.get<GetDashboardStatsUseCase>()
        val monthlyGoalRepository = scope.get<MonthlyGoalRepository>()
        return DashboardViewModel(
            getDashboardStatsUseCase = getDashboardStatsUseCase,
            monthlyGoalRepository = monthlyGoalRepository
        )
    }
}
