package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

/**
 * The one invoice of a booking. amountPaid is the sum of its recorded payments.
 */
@Serializable
data class Invoice(
    val id: String,
    val bookingId: String,
    val totalAmount: Double = 0.0,
    val depositAmount: Double = 0.0,
    val advancePercentage: Int = 30,
    val amountPaid: Double = 0.0,
    val notes: String? = null,
    val createdAt: String = "",
)
