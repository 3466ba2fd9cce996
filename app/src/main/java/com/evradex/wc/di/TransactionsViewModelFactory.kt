/*
 * Creates a TransactionsViewModel whose single dependency Koin resolves from the scope.
 */
package com.evradex.wc.di

import androidx.lifecycle.ViewModel
import com.evradex.wc.presentation.screens.transactions.TransactionsViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class TransactionsViewModelFactory : (Scope, ParametersHolder) -> ViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ViewModel = with(scope) {
        // Any ParametersHolder values passed by the caller are ignored here.
        TransactionsViewModel(
            get())
    }
}
