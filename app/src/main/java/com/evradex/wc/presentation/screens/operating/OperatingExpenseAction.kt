/*
 * Declares every input the operating-expense screen can send as one sealed type, so a `when` over
 * it must handle each case; only period selection, save and delete carry data.
 */
package com.evradex.wc.presentation.screens.operating

import com.evradex.wc.shared.model.CreateOperatingExpenseRequest

sealed interface OperatingExpenseAction {

    /**
     * Year and month are plain Ints with no range check here, so any values pass through.
     */
    data class SelectPeriod(
        val year:  Int,
        val month: Int,
    ) : OperatingExpenseAction

    data object ShowAddDialog : OperatingExpenseAction
    data object HideAddDialog : OperatingExpenseAction

    data class Save(
        val request: CreateOperatingExpenseRequest
    ) : OperatingExpenseAction

    data class Delete(val id: String) : OperatingExpenseAction

    data object CopyLastMonth : OperatingExpenseAction

    data object Reload : OperatingExpenseAction
}
