/*
 * Supplies Koin a GlobalSettingsViewModel with its four constructor arguments resolved from the
 * scope.
 */
package com.evradex.wc.di

import androidx.lifecycle.ViewModel
import com.evradex.wc.presentation.screens.globalsettings.GlobalSettingsViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Implementing the function type lets an instance be passed directly where Koin expects a
 * definition lambda.
 */
class GlobalSettingsViewModelFactory : (Scope, ParametersHolder) -> ViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ViewModel = with(scope) {
        GlobalSettingsViewModel(
            get(),
            get(),
            get(),
            get())
    }
}
