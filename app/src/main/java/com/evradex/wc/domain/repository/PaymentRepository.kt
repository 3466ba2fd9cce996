/*
 * Declares payments against one invoice, listed or created by invoice id, plus getPaymentTypes,
 * which returns a list of Strings.
 */
package com.evradex.wc.domain.repository

import com.evradex.wc.shared.model.CreatePaymentRequest
import com.evradex.wc.shared.model.Payment
import com.evradex.wc.shared.util.AppResult

interface PaymentRepository {
    suspend fun getByInvoiceId(invoiceId: String): AppResult<List<Payment>>
    suspend fun create(invoiceId: String, request: CreatePaymentRequest): AppResult<Payment>
    suspend fun getPaymentTypes(): AppResult<List<String>>
}
