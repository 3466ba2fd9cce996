/*
 * Registers a Koin factory for QuoteViewModel, which takes nine collaborators covering quotes,
 * bookings, invoices and payments.
 */
package com.evradex.wc.di

import com.evradex.wc.presentation.screens.quotes.QuoteViewModel
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

/**
 * Creates [QuoteViewModel]; no parameters are passed, every dependency is resolved from Koin.
 */
val quoteViewModelModule = module {
    viewModel {
        // Each get() is resolved only when this view model is created, so a type missing from the
        // loaded modules fails then.
        QuoteViewModel(
            getQuotesByLeadIdUseCase = get(),
            sendQuoteUseCase = get(),
            updateQuoteStatusUseCase = get(),

            getAllBookingsUseCase = get(),
            getInvoiceByBookingUseCase = get(),
            invoiceRepository = get(),
            paymentRepository = get(),
            bookingRepository = get(),
            quoteRepository = get(),
        )
    }
}
