package com.evradex.wc.di

import com.evradex.wc.presentation.screens.invoices.InvoiceViewModel
import com.evradex.wc.presentation.screens.transactions.TransactionsViewModel
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

/**
 * The invoice list and the transactions it opens, built by their factories. The quotes and
 * finance page they lead to is in quoteViewModelModule.
 */
val invoiceViewModelModule = module {
    viewModel<InvoiceViewModel> { p -> InvoiceViewModelFactory()(this, p) as InvoiceViewModel }
    viewModel<TransactionsViewModel> { p -> TransactionsViewModelFactory()(this, p) as TransactionsViewModel }
}
