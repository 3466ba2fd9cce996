/*
 * Adapts InvoiceService to the InvoiceRepository interface. Each call runs inside try and returns
 * AppResult.Success with its value, or AppResult.Failure with the thrown exception. The class
 * keeps no state of its own, and every method forwards its arguments unchanged.
 */
package com.evradex.wc.data.repository

import com.evradex.wc.data.remote.InvoiceService
import com.evradex.wc.domain.repository.InvoiceRepository
import com.evradex.wc.shared.model.CreateInvoiceRequest
import com.evradex.wc.shared.model.Invoice
import com.evradex.wc.shared.model.UpdateInvoiceRequest
import com.evradex.wc.shared.util.AppResult

class InvoiceRepositoryImpl(private val service: InvoiceService) : InvoiceRepository {

    /**
     * Any Exception from the call, whether from the network or from decoding, becomes a Failure,
     * so callers branch on the result instead of catching.
     */
    override suspend fun getAll(): AppResult<List<Invoice>> = try {
        AppResult.Success(service.getAll())
    } catch (e: Exception) {
        AppResult.Failure(e)
    }

    override suspend fun getByBookingId(bookingId: String): AppResult<Invoice> = try {
        AppResult.Success(service.getByBookingId(bookingId))
    } catch (e: Exception) {
        AppResult.Failure(e)
    }

    override suspend fun create(request: CreateInvoiceRequest): AppResult<Invoice> = try {
        AppResult.Success(service.create(request))
    } catch (e: Exception) {
        AppResult.Failure(e)
    }

    /**
     * The invoice id and request are passed through as given.
     */
    override suspend fun update(invoiceId: String, request: UpdateInvoiceRequest): AppResult<Invoice> = try {
        AppResult.Success(service.update(invoiceId, request))
    } catch (e: Exception) {
        AppResult.Failure(e)
    }
}
