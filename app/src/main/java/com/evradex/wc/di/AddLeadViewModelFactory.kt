/*
 * Builds an AddLeadViewModel; the class has the scope-and-parameters function shape of a Koin
 * definition, so Koin can call it with the current scope.
 */
package com.evradex.wc.di

import androidx.lifecycle.ViewModel
import com.evradex.wc.domain.repository.LeadRepository
import com.evradex.wc.domain.repository.UserRepository
import com.evradex.wc.domain.usecase.leads.CreateLeadUseCase
import com.evradex.wc.presentation.screens.leads.AddLeadViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class AddLeadViewModelFactory : Function2<Scope, ParametersHolder, ViewModel> {
    /**
     * The parameters are never read, so the view model depends only on what the scope resolves.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ViewModel {
        val createLeadUseCase = scope.get<CreateLeadUseCase>()
        val userRepository    = scope.get<UserRepository>()
        val leadRepository    = scope.get<LeadRepository>()
        return AddLeadViewModel(
            createLeadUseCase = createLeadUseCase,
            userRepository    = userRepository,
            leadRepository    = leadRepository
        )
    }
}
