/*
 * Resolves an OperatingExpenseRepository from the Koin scope and builds an
 * OperatingExpenseViewModel around it. If the repository has no definition, Koin throws before
 * construction.
 */
package com.evradex.wc.di

import androidx.lifecycle.ViewModel
import com.evradex.wc.domain.repository.OperatingExpenseRepository
import com.evradex.wc.presentation.screens.operating.OperatingExpenseViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class OperatingExpenseViewModelFactory : (Scope, ParametersHolder) -> ViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): ViewModel {
        val repository: OperatingExpenseRepository = scope.get()
        return OperatingExpenseViewModel(repository)
    }
}
