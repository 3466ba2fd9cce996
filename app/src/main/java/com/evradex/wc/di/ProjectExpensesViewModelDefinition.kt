package com.evradex.wc.di

import com.evradex.wc.presentation.screens.expenses.ProjectExpensesViewModel
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

/**
 * Creates [ProjectExpensesViewModel]; its repositories are resolved from Koin by type.
 */
val projectExpensesViewModelModule = module {
    viewModel {
        ProjectExpensesViewModel(
            repository = get(),
            invoiceRepository = get(),
        )
    }
}
