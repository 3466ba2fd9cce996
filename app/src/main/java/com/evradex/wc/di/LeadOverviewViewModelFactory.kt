/*
 * Builds a LeadOverviewViewModel with two dependencies resolved from the Koin scope.
 */
package com.evradex.wc.di

import androidx.lifecycle.ViewModel
import com.evradex.wc.presentation.screens.leads.LeadOverviewViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class LeadOverviewViewModelFactory : (Scope, ParametersHolder) -> ViewModel {
    /**
     * with(scope) makes the scope the receiver, so the bare get() calls resolve against it.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ViewModel = with(scope) {
        LeadOverviewViewModel(
            get(),
            get())
    }
}
