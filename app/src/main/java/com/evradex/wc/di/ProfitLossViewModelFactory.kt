/*
 * Builds a ProfitLossViewModel whose only dependency is the scope's OperatingExpenseRepository,
 * the same type the operating-expense screen's factory resolves.
 */
package com.evradex.wc.di

import androidx.lifecycle.ViewModel
import com.evradex.wc.domain.repository.OperatingExpenseRepository
import com.evradex.wc.presentation.screens.pnl.ProfitLossViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ProfitLossViewModelFactory : (Scope, ParametersHolder) -> ViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): ViewModel {
        val repository: OperatingExpenseRepository = scope.get()
        return ProfitLossViewModel(repository)
    }
}
