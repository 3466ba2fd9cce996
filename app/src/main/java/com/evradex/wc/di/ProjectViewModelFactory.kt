/*
 * Constructs a ProjectViewModel for Koin with all fourteen dependencies resolved from the scope.
 */
package com.evradex.wc.di

import androidx.lifecycle.ViewModel
import com.evradex.wc.presentation.screens.project.ProjectViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ProjectViewModelFactory : (Scope, ParametersHolder) -> ViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ViewModel = with(scope) {
        // The number of get() calls must match the constructor's parameters, and each type must
        // already be registered in Koin.
        ProjectViewModel(
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get())
    }
}
