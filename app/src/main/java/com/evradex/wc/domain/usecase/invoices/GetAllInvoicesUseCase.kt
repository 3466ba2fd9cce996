/*
 * Invoking it returns InvoiceRepository.getAll's AppResult with the list of invoices, without
 * change.
 */
package com.evradex.wc.domain.usecase.invoices

import com.evradex.wc.domain.repository.InvoiceRepository
import com.evradex.wc.shared.model.Invoice
import com.evradex.wc.shared.util.AppResult

class GetAllInvoicesUseCase(private val repository: InvoiceRepository) {
    suspend operator fun invoke(): AppResult<List<Invoice>> =
        repository.getAll()
}
