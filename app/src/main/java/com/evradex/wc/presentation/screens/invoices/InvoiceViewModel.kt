package com.evradex.wc.presentation.screens.invoices

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evradex.wc.domain.repository.BookingRepository
import com.evradex.wc.domain.repository.LeadRepository
import com.evradex.wc.domain.usecase.invoices.GetAllInvoicesUseCase
import com.evradex.wc.shared.util.AppResult
import com.evradex.wc.shared.util.ErrorMessages
import com.evradex.wc.util.RefreshManager
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Every invoice of the team with the bookings and leads that name its client. Search and the
 * year and month filters only narrow the loaded list (InvoiceState.filteredInvoices).
 */
class InvoiceViewModel(
    private val getAllInvoicesUseCase: GetAllInvoicesUseCase,
    private val bookingRepository: BookingRepository,
    private val leadRepository: LeadRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(InvoiceState())
    val state: StateFlow<InvoiceState> = _state.asStateFlow()

    private val _uiEvent = MutableSharedFlow<InvoiceUiEvent>(extraBufferCapacity = 4)
    val uiEvent: SharedFlow<InvoiceUiEvent> = _uiEvent.asSharedFlow()

    init {
        load()
        // Money recorded on a client's quotes and finance page shows here on return.
        viewModelScope.launch { RefreshManager.refreshTrigger.collect { load() } }
    }

    fun onAction(action: InvoiceAction) {
        when (action) {
            InvoiceAction.LoadInvoices -> load()
            is InvoiceAction.OnSearchQueryChange -> _state.update { it.copy(searchQuery = action.query) }
            is InvoiceAction.OnSelectYear -> _state.update { it.copy(selectedYear = action.year) }
            is InvoiceAction.OnSelectMonth -> _state.update { it.copy(selectedMonth = action.month) }
        }
    }

    private fun load() {
        // A reload keeps the list on screen and shows the lighter refreshing state.
        _state.update { it.copy(isLoading = it.invoices.isEmpty(), isRefreshing = it.invoices.isNotEmpty()) }
        viewModelScope.launch {
            val bookings = async { bookingRepository.getAll() }
            val leads = async { leadRepository.getAll() }
            val invoices = getAllInvoicesUseCase()
            // Without bookings or leads the invoices still show, only without their client.
            _state.update { s ->
                s.copy(
                    invoices = (invoices as? AppResult.Success)?.data ?: s.invoices,
                    bookings = (bookings.await() as? AppResult.Success)?.data ?: s.bookings,
                    leads = (leads.await() as? AppResult.Success)?.data ?: s.leads,
                    isLoading = false,
                    isRefreshing = false,
                )
            }
            if (invoices is AppResult.Failure) {
                _uiEvent.emit(InvoiceUiEvent.ShowSnackbar(ErrorMessages.forGeneric(invoices.exception.message)))
            }
        }
    }
}
