package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

/**
 * Only description may be omitted; expenseDate is `yyyy-MM-dd`.
 */
@Serializable
data class CreateProjectExpenseRequest(
    val bookingId: String,
    val category: String,
    val description: String? = null,
    val amount: Double,
    val expenseDate: String,
)
