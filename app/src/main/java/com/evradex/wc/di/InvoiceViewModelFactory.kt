/*
 * Creates an InvoiceViewModel from the invoice-listing use case plus the booking and lead
 * repositories, all resolved from the Koin scope passed to invoke.
 */
package com.evradex.wc.di

import androidx.lifecycle.ViewModel
import com.evradex.wc.domain.repository.BookingRepository
import com.evradex.wc.domain.repository.LeadRepository
import com.evradex.wc.domain.usecase.invoices.GetAllInvoicesUseCase
import com.evradex.wc.presentation.screens.invoices.InvoiceViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class InvoiceViewModelFactory : (Scope, ParametersHolder) -> ViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): ViewModel {
        // All three lookups run on every invoke. If any of these types has no definition in the
        // scope, Koin throws and no InvoiceViewModel is created.
        val getAllInvoicesUseCase: GetAllInvoicesUseCase = scope.get()
        val bookingRepository: BookingRepository = scope.get()
        val leadRepository: LeadRepository = scope.get()
        return InvoiceViewModel(
            getAllInvoicesUseCase = getAllInvoicesUseCase,
            bookingRepository = bookingRepository,
            leadRepository = leadRepository
        )
    }
}
