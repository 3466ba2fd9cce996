/*
 * Creates a RegisterViewModel from its single dependency, resolved in the Koin scope.
 */
package com.evradex.wc.di

import androidx.lifecycle.ViewModel
import com.evradex.wc.presentation.screens.auth.RegisterViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class RegisterViewModelFactory : (Scope, ParametersHolder) -> ViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ViewModel = with(scope) {
        // A new instance is produced on every invocation, and nothing is cached here.
        RegisterViewModel(
            get())
    }
}
