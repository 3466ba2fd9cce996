/*
 * Adapts PaymentService to PaymentRepository by forwarding every argument unchanged and wrapping
 * each returned value in AppResult.Success.
 */
package com.evradex.wc.data.repository

import com.evradex.wc.data.remote.PaymentService
import com.evradex.wc.domain.repository.PaymentRepository
import com.evradex.wc.shared.model.CreatePaymentRequest
import com.evradex.wc.shared.model.Payment
import com.evradex.wc.shared.util.AppResult

/**
 * Every Exception from PaymentService is returned as Failure, so callers never see it thrown.
 */
class PaymentRepositoryImpl(
    private val service: PaymentService
) : PaymentRepository {

    override suspend fun getByInvoiceId(
        invoiceId: String
    ): AppResult<List<Payment>> {
        return try {
            AppResult.Success(service.getByInvoiceId(invoiceId))
        } catch (e: Exception) {
            // Only Exception subclasses are caught here, so a thrown Error still escapes the call
            // as usual.
            AppResult.Failure(e)
        }
    }

    /**
     * invoiceId and request are passed on together, and nothing here checks that they match or
     * rejects a blank id.
     */
    override suspend fun create(
        invoiceId: String,
        request: CreatePaymentRequest
    ): AppResult<Payment> {
        return try {
            AppResult.Success(service.create(invoiceId, request))
        } catch (e: Exception) {
            AppResult.Failure(e)
        }
    }

    override suspend fun getPaymentTypes(): AppResult<List<String>> {
        return try {
            AppResult.Success(service.getPaymentTypes())
        } catch (e: Exception) {
            AppResult.Failure(e)
        }
    }
}
