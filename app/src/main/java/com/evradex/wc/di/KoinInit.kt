/*
 * Builds the Koin container from the nineteen modules listed, from services and repositories
 * through use cases to the per-screen view model modules; a module left out of this list is never
 * loaded, and its types fail to resolve.
 */
package com.evradex.wc.di

import org.koin.core.context.startKoin

/**
 * Starts Koin with every module of the app. Called once from main().
 */
fun initKoin() {
    // Definitions are resolved when first requested, not when loaded, so this list's order need
    // not follow dependency order.
    startKoin {
        modules(
            serviceModule,
            repositoryModule,
            useCaseModule,
            notificationModule,
            viewModelModule,
            loginOtpViewModelModule,
            profitLossViewModelModule,
            dashboardViewModelModule,
            marketingViewModelModule,
            teamViewModelModule,
            settingsViewModelModule,
            bookingsViewModelModule,
            photographerViewModelModule,
            editorViewModelModule,
            leadsViewModelModule,
            quoteViewModelModule,
            invoiceViewModelModule,
            projectViewModelModule,
            projectExpensesViewModelModule,
        )
    }
}
