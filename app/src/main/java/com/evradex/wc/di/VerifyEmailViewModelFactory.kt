/*
 * Builds a VerifyEmailViewModel from the AuthRepository in the given Koin scope and ignores any
 * parameters supplied at injection time.
 */
package com.evradex.wc.di

import androidx.lifecycle.ViewModel
import com.evradex.wc.domain.repository.AuthRepository
import com.evradex.wc.presentation.screens.auth.VerifyEmailViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class VerifyEmailViewModelFactory : Function2<Scope, ParametersHolder, ViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ViewModel {
        // get throws when AuthRepository has no definition in the scope.
        val authRepository = scope.get<AuthRepository>()
        return VerifyEmailViewModel(authRepository = authRepository)
    }
}
