/*
 * Carries a project expense over the wire. Its conversion to the domain copies each field as is.
 */
package com.evradex.wc.shared.dto

import com.evradex.wc.shared.model.ProjectExpense
import kotlinx.serialization.Serializable

/**
 * Wire form of ProjectExpense; description, addedBy and createdAt may be absent.
 */
@Serializable
data class ProjectExpenseDto(
    val id: String,
    val bookingId: String,
    val category: String,
    val description: String? = null,
    val amount: Double,
    val expenseDate: String,
    val addedBy: String? = null,
    val createdAt: String = "",
)

/**
 * category stays a free string and amount is not checked, so zero or negative amounts pass through
 * unchanged.
 */
fun ProjectExpenseDto.toDomain(): ProjectExpense = ProjectExpense(
    id = id,
    bookingId = bookingId,
    category = category,
    description = description,
    amount = amount,
    expenseDate = expenseDate,
    addedBy = addedBy,
    createdAt = createdAt,
)
