package com.evradex.wc.di

import com.evradex.wc.presentation.screens.operating.OperatingExpenseViewModel
import com.evradex.wc.presentation.screens.pnl.ProfitLossViewModel
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

/**
 * The profit and loss screen and the operating expenses it opens, built by their factories.
 */
val profitLossViewModelModule = module {
    viewModel<OperatingExpenseViewModel> { p -> OperatingExpenseViewModelFactory()(this, p) as OperatingExpenseViewModel }
    viewModel<ProfitLossViewModel> { p -> ProfitLossViewModelFactory()(this, p) as ProfitLossViewModel }
}
