package com.evradex.wc.presentation.screens.expenses

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evradex.wc.domain.repository.InvoiceRepository
import com.evradex.wc.domain.repository.ProjectExpenseRepository
import com.evradex.wc.shared.model.CreateProjectExpenseRequest
import com.evradex.wc.shared.util.AppResult
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.time.LocalDate
import java.time.format.DateTimeParseException

class ProjectExpensesViewModel(
    private val repository: ProjectExpenseRepository,
    private val invoiceRepository: InvoiceRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(ProjectExpensesState())
    val state: StateFlow<ProjectExpensesState> = _state.asStateFlow()

    private val _uiEvent = Channel<ProjectExpensesUiEvent>(Channel.BUFFERED)
    val uiEvent: Flow<ProjectExpensesUiEvent> = _uiEvent.receiveAsFlow()

    fun onAction(action: ProjectExpensesAction) {
        when (action) {
            is ProjectExpensesAction.Load -> load(action.bookingId)
            ProjectExpensesAction.ShowAddDialog -> _state.update {
                it.copy(showAddDialog = true, category = it.categories.firstOrNull() ?: "", description = "", amount = "",
                    expenseDate = LocalDate.now().toString(), formError = null)
            }
            ProjectExpensesAction.HideAddDialog -> _state.update { it.copy(showAddDialog = false, formError = null) }
            is ProjectExpensesAction.OnCategoryChange -> _state.update { it.copy(category = action.value, formError = null) }
            is ProjectExpensesAction.OnDescriptionChange -> _state.update { it.copy(description = action.value) }
            is ProjectExpensesAction.OnAmountChange -> _state.update { it.copy(amount = action.value, formError = null) }
            is ProjectExpensesAction.OnDateChange -> _state.update { it.copy(expenseDate = action.value, formError = null) }
            ProjectExpensesAction.AddExpense -> addExpense()
            is ProjectExpensesAction.RequestDelete -> _state.update { it.copy(deletingId = action.id) }
            ProjectExpensesAction.CancelDelete -> _state.update { it.copy(deletingId = null) }
            ProjectExpensesAction.ConfirmDelete -> deleteExpense()
        }
    }

    private fun load(bookingId: String) {
        _state.update { it.copy(bookingId = bookingId, isLoading = true, errorMessage = null) }
        viewModelScope.launch {
            val categories = (repository.getCategories() as? AppResult.Success)?.data.orEmpty()
            // A booking without an invoice has no revenue yet; the server answers 404 for it.
            val revenue = (invoiceRepository.getByBookingId(bookingId) as? AppResult.Success)?.data?.totalAmount
            when (val r = repository.getByBookingId(bookingId)) {
                is AppResult.Success -> _state.update {
                    it.copy(expenses = r.data, categories = categories, revenue = revenue, isLoading = false)
                }
                else -> _state.update {
                    it.copy(categories = categories, revenue = revenue, isLoading = false, errorMessage = "Failed to load expenses")
                }
            }
        }
    }

    /** Checks the form first: a category, an amount above zero and a yyyy-MM-dd date. */
    private fun addExpense() {
        val s = _state.value
        if (s.isSaving) return
        val amount = s.amount.trim().replace(",", ".").toDoubleOrNull()
        val problem = when {
            s.category.isBlank() -> "Choose a category"
            amount == null || amount <= 0.0 -> "Enter an amount above zero"
            !isIsoDate(s.expenseDate.trim()) -> "Enter the date as yyyy-MM-dd"
            else -> null
        }
        if (problem != null) {
            _state.update { it.copy(formError = problem) }
            return
        }
        _state.update { it.copy(isSaving = true) }
        viewModelScope.launch {
            val request = CreateProjectExpenseRequest(
                bookingId = s.bookingId,
                category = s.category.trim(),
                description = s.description.trim().ifBlank { null },
                amount = amount!!,
                expenseDate = s.expenseDate.trim(),
            )
            when (val r = repository.create(request)) {
                is AppResult.Success -> _state.update {
                    it.copy(expenses = (listOf(r.data) + it.expenses).sortedByDescending { e -> e.expenseDate },
                        showAddDialog = false, isSaving = false)
                }
                else -> {
                    _state.update { it.copy(isSaving = false) }
                    _uiEvent.send(ProjectExpensesUiEvent.ShowSnackbar("Failed to add expense"))
                }
            }
        }
    }

    private fun deleteExpense() {
        val id = _state.value.deletingId ?: return
        _state.update { it.copy(deletingId = null) }
        viewModelScope.launch {
            when (repository.delete(id)) {
                is AppResult.Success -> _state.update { st -> st.copy(expenses = st.expenses.filter { it.id != id }) }
                else -> _uiEvent.send(ProjectExpensesUiEvent.ShowSnackbar("Failed to delete expense"))
            }
        }
    }

    private fun isIsoDate(text: String): Boolean = try {
        LocalDate.parse(text); true
    } catch (e: DateTimeParseException) {
        false
    }
}
