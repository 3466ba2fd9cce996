package com.evradex.wc.presentation.screens.expenses

import com.evradex.wc.shared.model.ProjectExpense

/**
 * One project's costs. [revenue] is the invoice total (null while the booking has no invoice);
 * profit and margin are worked out from it and the listed expenses. Form fields are raw text.
 */
data class ProjectExpensesState(
    val bookingId: String = "",
    val expenses: List<ProjectExpense> = emptyList(),
    val categories: List<String> = emptyList(),
    val revenue: Double? = null,
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val showAddDialog: Boolean = false,
    val category: String = "",
    val description: String = "",
    val amount: String = "",
    val expenseDate: String = "",
    val formError: String? = null,
    val isSaving: Boolean = false,
    val deletingId: String? = null,
) {
    val totalExpenses: Double get() = expenses.sumOf { it.amount }
    val profit: Double get() = (revenue ?: 0.0) - totalExpenses
    /** Profit as a share of revenue in percent; null without revenue. */
    val marginPercent: Double? get() = revenue?.takeIf { it > 0.0 }?.let { profit / it * 100.0 }
    val byCategory: Map<String, Double> get() = expenses.groupBy { it.category }.mapValues { (_, l) -> l.sumOf { it.amount } }
}
