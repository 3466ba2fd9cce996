/*
 * Holds one immutable snapshot of the operating-expense screen; being a data class, changes come
 * from `copy`. By default the list is empty, no flags are set and the period is month 1 of 2026.
 */
package com.evradex.wc.presentation.screens.operating

import com.evradex.wc.shared.model.OperatingExpense

data class OperatingExpenseState(
    val expenses:       List<OperatingExpense> = emptyList(),
    val isLoading:      Boolean = false,
    val isSaving:       Boolean = false,
    val isCopying:      Boolean = false,
    val selectedYear:   Int     = 2026,
    val selectedMonth:  Int     = 1,
    val showAddDialog:  Boolean = false,
)
