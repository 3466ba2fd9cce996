/*
 * Holds the state of a monthly operating-expense screen: the selected year and month, that month's
 * expenses and busy flags, in one state flow, with one-off snackbar messages sent through a
 * channel. User actions arrive through onAction. Choosing a period or reloading restarts the load.
 * Save, delete and copy each call the repository in their own coroutine and reload the current
 * month on success. Only one load runs at a time, because each new load cancels the previous job.
 */
package com.evradex.wc.presentation.screens.operating

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evradex.wc.domain.repository.OperatingExpenseRepository
import com.evradex.wc.shared.model.CopyMonthRequest
import com.evradex.wc.shared.util.onFailure
import com.evradex.wc.shared.util.onSuccess
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.todayIn
import kotlin.time.Clock

class OperatingExpenseViewModel(
    private val repository: OperatingExpenseRepository
) : ViewModel() {

    /**
     * Read once at construction in the device's default time zone, so the screen opens on the
     * current month.
     */
    private val today: LocalDate = Clock.System.todayIn(TimeZone.currentSystemDefault())

    private val _state = MutableStateFlow(
        OperatingExpenseState(
            selectedYear  = today.year,
            selectedMonth = today.monthNumber
        )
    )
    val state: StateFlow<OperatingExpenseState> = _state.asStateFlow()

    /**
     * A default Channel has no buffer, so send suspends until the UI collects the event; with
     * receiveAsFlow each event reaches only one collector.
     */
    private val _uiEvent = Channel<OperatingExpenseUiEvent>()
    val uiEvent: Flow<OperatingExpenseUiEvent> = _uiEvent.receiveAsFlow()

    /** The running load; a newer one cancels it, so an older month's answer never lands. */
    private var loadJob: Job? = null

    /**
     * The first load runs immediately, so the screen fetches the current month without any action.
     */
    init { load() }

    private fun load() {
        // Cancels the previous load before starting a new one.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            _state.update { it.copy(isLoading = true) }
            // The period is read after any preceding update, so SelectPeriod's new year and month
            // are the ones fetched.
            val s = _state.value
            // ensureActive throws CancellationException if this job was cancelled while getByMonth
            // ran, so neither the success nor the failure branch runs.
            repository.getByMonth(s.selectedYear, s.selectedMonth)
                .also { ensureActive() }
                .onSuccess { list -> _state.update { it.copy(expenses = list, isLoading = false) } }
                .onFailure {
                    _state.update { it.copy(isLoading = false) }
                    _uiEvent.send(OperatingExpenseUiEvent.ShowSnackbar("Failed to load expenses"))
                }
        }
    }

    fun onAction(action: OperatingExpenseAction) {
        when (action) {
            is OperatingExpenseAction.SelectPeriod -> {
                // The state must be updated before load(), because load reads the period from the
                // state.
                _state.update { it.copy(selectedYear = action.year, selectedMonth = action.month) }
                load()
            }
            is OperatingExpenseAction.ShowAddDialog -> _state.update { it.copy(showAddDialog = true) }
            is OperatingExpenseAction.HideAddDialog -> _state.update { it.copy(showAddDialog = false) }
            is OperatingExpenseAction.Reload -> load()
            is OperatingExpenseAction.Save   -> save(action)
            is OperatingExpenseAction.Delete -> delete(action.id)
            is OperatingExpenseAction.CopyLastMonth -> copyLastMonth()
        }
    }

    /**
     * The dialog closes only on success; after a failure it stays open and isSaving is cleared.
     */
    private fun save(action: OperatingExpenseAction.Save) {
        viewModelScope.launch {
            _state.update { it.copy(isSaving = true) }
            repository.create(action.request)
                .onSuccess {
                    _state.update { s -> s.copy(isSaving = false, showAddDialog = false) }
                    _uiEvent.send(OperatingExpenseUiEvent.ShowSnackbar("Expense added"))
                    // The reload shows the newly created expense.
                    load()
                }
                .onFailure {
                    _state.update { s -> s.copy(isSaving = false) }
                    _uiEvent.send(OperatingExpenseUiEvent.ShowSnackbar("Failed to save"))
                }
        }
    }

    private fun delete(id: String) {
        viewModelScope.launch {
            // Delete sets no busy flag, so the UI gets no progress state; it only sees the
            // snackbar and the reload.
            repository.delete(id)
                .onSuccess {
                    _uiEvent.send(OperatingExpenseUiEvent.ShowSnackbar("Deleted"))
                    load()
                }
                .onFailure {
                    _uiEvent.send(OperatingExpenseUiEvent.ShowSnackbar("Failed to delete"))
                }
        }
    }

    private fun copyLastMonth() {
        viewModelScope.launch {
            // The period is read once, so a later SelectPeriod does not change the copy's target
            // month.
            val s = _state.value
            // January rolls back to December of the previous year: 2025-01 copies from 2024-12,
            // while 2025-07 copies from 2025-06.
            val prevMonth = if (s.selectedMonth == 1) 12 else s.selectedMonth - 1
            val prevYear  = if (s.selectedMonth == 1) s.selectedYear - 1 else s.selectedYear
            _state.update { it.copy(isCopying = true) }
            repository.copyMonth(
                CopyMonthRequest(
                    fromYear  = prevYear,
                    fromMonth = prevMonth,
                    toYear    = s.selectedYear,
                    toMonth   = s.selectedMonth
                )
            )
                .onSuccess { copied ->
                    _state.update { it.copy(isCopying = false) }
                    // copied is the list the repository returns; an empty list means the previous
                    // month had nothing to copy.
                    val msg = if (copied.isEmpty())
                        "Nothing to copy from last month"
                    else
                        "Copied ${copied.size} expense(s)"
                    _uiEvent.send(OperatingExpenseUiEvent.ShowSnackbar(msg))
                    // load reads the state's current period, which may differ from the copy target
                    // if the user switched months meanwhile.
                    load()
                }
                .onFailure {
                    _state.update { it.copy(isCopying = false) }
                    _uiEvent.send(OperatingExpenseUiEvent.ShowSnackbar("Failed to copy"))
                }
        }
    }
}
