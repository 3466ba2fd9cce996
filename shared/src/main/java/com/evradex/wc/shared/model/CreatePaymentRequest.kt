/*
 * Serializable request body holding a payment's amount, date, type, notes and receipt flag.
 */
package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

/**
 * When decoding, missing paymentType, notes or sendReceipt fields fall back to these defaults.
 */
@Serializable
data class CreatePaymentRequest(
    val amount: Double,
    val paymentType: String = "PARTIAL",
    val paymentDate: String,
    val notes: String? = null,
    val sendReceipt: Boolean = true
)
