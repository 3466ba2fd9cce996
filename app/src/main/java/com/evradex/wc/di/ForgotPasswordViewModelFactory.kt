/*
 * Builds a ForgotPasswordViewModel whose only dependency, the AuthRepository, is looked up in the
 * given Koin scope; call parameters are ignored.
 */
package com.evradex.wc.di

import androidx.lifecycle.ViewModel
import com.evradex.wc.domain.repository.AuthRepository
import com.evradex.wc.presentation.screens.auth.ForgotPasswordViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ForgotPasswordViewModelFactory : Function2<Scope, ParametersHolder, ViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ViewModel {
        // Resolution throws if AuthRepository has no definition.
        val authRepository = scope.get<AuthRepository>()
        return ForgotPasswordViewModel(authRepository = authRepository)
    }
}
