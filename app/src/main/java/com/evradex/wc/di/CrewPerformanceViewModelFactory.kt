/*
 * Koin definition function that resolves a CrewPerformanceRepository from the scope and wraps it
 * in a new CrewPerformanceViewModel, returned as the ViewModel base type.
 */
package com.evradex.wc.di

import androidx.lifecycle.ViewModel
import com.evradex.wc.domain.repository.CrewPerformanceRepository
import com.evradex.wc.presentation.screens.crew.CrewPerformanceViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class CrewPerformanceViewModelFactory : (Scope, ParametersHolder) -> ViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): ViewModel {
        val repository: CrewPerformanceRepository = scope.get()
        return CrewPerformanceViewModel(repository)
    }
}
