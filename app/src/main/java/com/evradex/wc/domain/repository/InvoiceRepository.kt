/*
 * Declares invoice reads and writes; getByBookingId returns a single Invoice rather than a list,
 * so a booking is looked up as having one invoice, and update addresses the invoice by its own id.
 */
package com.evradex.wc.domain.repository

import com.evradex.wc.shared.model.CreateInvoiceRequest
import com.evradex.wc.shared.model.Invoice
import com.evradex.wc.shared.model.UpdateInvoiceRequest
import com.evradex.wc.shared.util.AppResult

interface InvoiceRepository {
    suspend fun getAll(): AppResult<List<Invoice>>
    suspend fun getByBookingId(bookingId: String): AppResult<Invoice>
    suspend fun create(request: CreateInvoiceRequest): AppResult<Invoice>
    suspend fun update(invoiceId: String, request: UpdateInvoiceRequest): AppResult<Invoice>
}
