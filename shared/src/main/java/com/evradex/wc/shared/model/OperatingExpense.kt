/*
 * Describes one operating expense as an immutable value; the amount is a Double, and dates are
 * plain strings, not parsed dates.
 */
package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization can omit the defaulted fields from input and fill in their defaults when
 * decoding.
 */
@Serializable
data class OperatingExpense(
    val id: String,
    val category: String,
    val description: String? = null,
    val amount: Double,
    val expenseDate: String,
    val isRecurring: Boolean = false,
    val paymentMethod: String? = null,
    val notes: String? = null,
    val addedBy: String? = null,
    val createdAt: String,
)
