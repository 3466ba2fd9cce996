/*
 * Registers a Koin view model factory for SettingsViewModel, supplying the API service, token
 * storage and session manager.
 */
package com.evradex.wc.di

import com.evradex.wc.presentation.screens.settings.SettingsViewModel
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

val settingsViewModelModule = module {
    viewModel {
        SettingsViewModel(
            apiService = get(),
            tokenStorage = get(),
            sessionManager = get(),
        )
    }
}
