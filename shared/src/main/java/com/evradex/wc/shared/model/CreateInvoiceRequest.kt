/*
 * Serializable invoice-creation payload for a booking, with deposit defaulting to 0.0, notes to
 * null and advance percentage to 30.
 */
package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

@Serializable
data class CreateInvoiceRequest(
    val bookingId: String,
    val totalAmount: Double,
    val depositAmount: Double = 0.0,
    val notes: String? = null,
    val advancePercentage: Int = 30  // Advance payment percentage
)
