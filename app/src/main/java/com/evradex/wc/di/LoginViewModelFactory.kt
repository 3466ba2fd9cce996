/*
 * Creates a LoginViewModel holding the LoginUseCase resolved from the scope. Function2<Scope,
 * ParametersHolder, ViewModel> is the same type the other factories write as (Scope,
 * ParametersHolder) -> ViewModel.
 */
package com.evradex.wc.di

import androidx.lifecycle.ViewModel
import com.evradex.wc.domain.usecase.auth.LoginUseCase
import com.evradex.wc.presentation.screens.auth.LoginViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class LoginViewModelFactory : Function2<Scope, ParametersHolder, ViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): ViewModel {
        val loginUseCase: LoginUseCase = scope.get()
        return LoginViewModel(loginUseCase)
    }
}
