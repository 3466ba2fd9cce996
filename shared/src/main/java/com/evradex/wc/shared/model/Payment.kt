/*
 * Serializable record of one payment linked to both an invoice and a booking, where paymentType
 * defaults to "PARTIAL" and a receipt is requested but not yet sent by default.
 */
package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

@Serializable
data class Payment(
    val id: String,
    val invoiceId: String,
    val bookingId: String,
    val amount: Double,
    val paymentType: String = "PARTIAL",
    val paymentDate: String,
    val notes: String? = null,
    val sendReceipt: Boolean = true,
    val receiptSent: Boolean = false,
    val receivedBy: String? = null,
    val createdAt: String
)
