/*
 * Serializable payload for recording an operating expense, where description, paymentMethod and
 * notes default to null and isRecurring defaults to false.
 */
package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

@Serializable
data class CreateOperatingExpenseRequest(
    val category: String,
    val description: String? = null,
    val amount: Double,
    val expenseDate: String,
    val isRecurring: Boolean = false,
    val paymentMethod: String? = null,
    val notes: String? = null
)
