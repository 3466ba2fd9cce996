package com.evradex.wc.di

import com.evradex.wc.presentation.screens.auth.ForgotPasswordViewModel
import com.evradex.wc.presentation.screens.auth.JoinTeamViewModel
import com.evradex.wc.presentation.screens.auth.LoginViewModel
import com.evradex.wc.presentation.screens.auth.RegisterViewModel
import com.evradex.wc.presentation.screens.auth.VerifyEmailViewModel
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

/**
 * The view models built by the *ViewModelFactory classes. Each is bound to its own class (a bare
 * `viewModel(definition = XFactory())` would bind it to ViewModel), so `koinViewModel<T>()` finds it.
 * The *ViewModelDefinition files declare their own modules, listed beside this one in initKoin.
 */
val viewModelModule = module {
    viewModel<LoginViewModel> { p -> LoginViewModelFactory()(this, p) as LoginViewModel }
    viewModel<RegisterViewModel> { p -> RegisterViewModelFactory()(this, p) as RegisterViewModel }
    viewModel<VerifyEmailViewModel> { p -> VerifyEmailViewModelFactory()(this, p) as VerifyEmailViewModel }
    viewModel<JoinTeamViewModel> { p -> JoinTeamViewModelFactory()(this, p) as JoinTeamViewModel }
    viewModel<ForgotPasswordViewModel> { p -> ForgotPasswordViewModelFactory()(this, p) as ForgotPasswordViewModel }
}
