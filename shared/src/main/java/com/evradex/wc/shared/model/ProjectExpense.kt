package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

/**
 * A cost booked against one project (booking); P&L groups these by category.
 */
@Serializable
data class ProjectExpense(
    val id: String,
    val bookingId: String,
    val category: String,
    val description: String? = null,
    val amount: Double,
    val expenseDate: String,
    val addedBy: String? = null,
    val createdAt: String = "",
)
