package com.evradex.wc.presentation.screens.expenses

sealed interface ProjectExpensesAction {
    data class Load(val bookingId: String) : ProjectExpensesAction
    data object ShowAddDialog : ProjectExpensesAction
    data object HideAddDialog : ProjectExpensesAction
    data class OnCategoryChange(val value: String) : ProjectExpensesAction
    data class OnDescriptionChange(val value: String) : ProjectExpensesAction
    data class OnAmountChange(val value: String) : ProjectExpensesAction
    data class OnDateChange(val value: String) : ProjectExpensesAction
    data object AddExpense : ProjectExpensesAction
    data class RequestDelete(val id: String) : ProjectExpensesAction
    data object CancelDelete : ProjectExpensesAction
    data object ConfirmDelete : ProjectExpensesAction
}

sealed interface ProjectExpensesUiEvent {
    data class ShowSnackbar(val message: String) : ProjectExpensesUiEvent
}
