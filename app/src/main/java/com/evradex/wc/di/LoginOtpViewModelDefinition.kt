package com.evradex.wc.di

import com.evradex.wc.presentation.screens.auth.LoginOtpViewModel
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

/**
 * Creates [LoginOtpViewModel] with the auth repository resolved from Koin.
 */
val loginOtpViewModelModule = module {
    viewModel {
        // A missing repository definition throws when this ViewModel is first requested, not at
        // startup.
        LoginOtpViewModel(
            authRepository = get(),
        )
    }
}
