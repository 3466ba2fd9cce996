/*
 * Hands the scope's CrewPerformanceRepository to a new MyPerformanceViewModel. It shares its
 * repository type with CrewPerformanceViewModelFactory, and whether both get one instance depends
 * on Koin's definition.
 */
package com.evradex.wc.di

import androidx.lifecycle.ViewModel
import com.evradex.wc.domain.repository.CrewPerformanceRepository
import com.evradex.wc.presentation.screens.crew.MyPerformanceViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class MyPerformanceViewModelFactory : (Scope, ParametersHolder) -> ViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): ViewModel {
        val repository: CrewPerformanceRepository = scope.get()
        return MyPerformanceViewModel(repository)
    }
}
