package com.evradex.wc.di

import com.evradex.wc.presentation.screens.analytics.AnalyticsViewModel
import com.evradex.wc.presentation.screens.dashboard.DashboardViewModel
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

/** The owner dashboard's and analytics' view models, built by their factories. */
val dashboardViewModelModule = module {
    viewModel<DashboardViewModel> { p -> DashboardViewModelFactory()(this, p) as DashboardViewModel }
    viewModel<AnalyticsViewModel> { p -> AnalyticsViewModelFactory()(this, p) as AnalyticsViewModel }
}
