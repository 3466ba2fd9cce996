/*
 * Serializable payment record linking an invoice and a booking, with dates kept as plain strings.
 */
package com.evradex.wc.shared.dto

import kotlinx.serialization.Serializable

/**
 * Decoding needs every field except notes and receivedBy, which default to null.
 */
@Serializable
data class PaymentDto(
    val id: String,
    val invoiceId: String,
    val bookingId: String,
    val amount: Double,
    val paymentType: String,
    val paymentDate: String,
    val notes: String? = null,
    val sendReceipt: Boolean,
    val receiptSent: Boolean,
    val receivedBy: String? = null,
    val createdAt: String
)
