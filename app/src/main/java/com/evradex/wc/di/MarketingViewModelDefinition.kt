/*
 * Registers a Koin view model factory for MarketingViewModel, supplying the leads use case and
 * session manager by type.
 */
package com.evradex.wc.di

import com.evradex.wc.presentation.screens.marketing.MarketingViewModel
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

val marketingViewModelModule = module {
    viewModel {
        MarketingViewModel(
            getAllLeadsUseCase = get(),
            sessionManager = get(),
        )
    }
}
