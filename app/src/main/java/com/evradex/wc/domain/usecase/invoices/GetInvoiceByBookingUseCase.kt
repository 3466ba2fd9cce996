/*
 * Looks up the invoice for one booking id through InvoiceRepository.getByBookingId and returns
 * that AppResult, a single Invoice, unchanged.
 */
package com.evradex.wc.domain.usecase.invoices

import com.evradex.wc.domain.repository.InvoiceRepository
import com.evradex.wc.shared.model.Invoice
import com.evradex.wc.shared.util.AppResult

class GetInvoiceByBookingUseCase(private val repository: InvoiceRepository) {
    suspend operator fun invoke(bookingId: String): AppResult<Invoice> =
        repository.getByBookingId(bookingId)
}
