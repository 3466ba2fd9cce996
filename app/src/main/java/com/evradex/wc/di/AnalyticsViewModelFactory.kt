/*
 * Builds an AnalyticsViewModel for Koin from the given scope; any passed parameters are ignored.
 */
package com.evradex.wc.di

import androidx.lifecycle.ViewModel
import com.evradex.wc.presentation.screens.analytics.AnalyticsViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class AnalyticsViewModelFactory : (Scope, ParametersHolder) -> ViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ViewModel = with(scope) {
        // Each get() resolves its argument from the scope by that constructor parameter's type.
        AnalyticsViewModel(
            get(),
            get())
    }
}
