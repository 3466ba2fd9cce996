/*
 * Holds the profit-and-loss screen's state: the chosen period, a start and end date stored as ISO
 * strings, the loaded result and a loading flag. Presets work out their range from today's date in
 * the device time zone, while custom edits change one end at a time. Each range change ends in
 * load, which cancels any running request before starting one, and failures surface as one-shot
 * snackbar events.
 */
package com.evradex.wc.presentation.screens.pnl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evradex.wc.domain.repository.OperatingExpenseRepository
import com.evradex.wc.shared.util.AppResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.datetime.DatePeriod
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.minus
import kotlinx.datetime.todayIn
import kotlin.time.Clock

class ProfitLossViewModel(
    private val repository: OperatingExpenseRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(ProfitLossState())
    val state = _state.asStateFlow()

    /**
     * Rendezvous channel: each event goes to a single collector, and send suspends the load
     * coroutine until the screen receives it.
     */
    private val _uiEvent = Channel<ProfitLossUiEvent>()
    val uiEvent = _uiEvent.receiveAsFlow()

    /** The running load; a newer one cancels it, so an older range's answer never lands. */
    private var loadJob: Job? = null

    /**
     * Fills in the current month's range and starts the first load, so the screen has data before
     * any action.
     */
    init { applyPreset(PnLPeriod.THIS_MONTH) }

    private fun today() = Clock.System.todayIn(TimeZone.currentSystemDefault())

    fun onAction(action: ProfitLossAction) {
        when (action) {
            is ProfitLossAction.SelectPeriod -> {
                // Choosing custom keeps the current dates and starts no load; fetching waits for a
                // start or end edit.
                if (action.period == PnLPeriod.CUSTOM) {
                    _state.update { it.copy(period = PnLPeriod.CUSTOM) }
                } else applyPreset(action.period)
            }
            is ProfitLossAction.SetCustomStart -> {
                _state.update { it.copy(period = PnLPeriod.CUSTOM, startDate = action.date) }
                load()
            }
            is ProfitLossAction.SetCustomEnd -> {
                _state.update { it.copy(period = PnLPeriod.CUSTOM, endDate = action.date) }
                load()
            }
            ProfitLossAction.Reload -> load()
        }
    }

    private fun applyPreset(period: PnLPeriod) {
        val t = today()
        val (s, e) = when (period) {
            PnLPeriod.THIS_MONTH -> LocalDate(t.year, t.month, 1) to t
            PnLPeriod.LAST_MONTH -> {
                val firstThis = LocalDate(t.year, t.month, 1)
                // Stepping back one day from this month's first gives last month's last day,
                // whatever its length, even across a year change.
                val lastEnd = firstThis.minus(DatePeriod(days = 1))
                LocalDate(lastEnd.year, lastEnd.month, 1) to lastEnd
            }
            PnLPeriod.THIS_QUARTER -> {
                // Month ordinal is zero-based, so in May 4/3*3+1 gives 4, April, the quarter's
                // first month.
                val qStart = ((t.month.ordinal / 3) * 3 + 1)
                LocalDate(t.year, qStart, 1) to t
            }
            PnLPeriod.THIS_YEAR -> LocalDate(t.year, 1, 1) to t
            PnLPeriod.LAST_YEAR -> LocalDate(t.year - 1, 1, 1) to LocalDate(t.year - 1, 12, 31)
            PnLPeriod.ALL_TIME -> LocalDate(2015, 1, 1) to t
            PnLPeriod.CUSTOM -> return
        }
        _state.update { it.copy(period = period, startDate = s.toString(), endDate = e.toString()) }
        load()
    }

    private fun load() {
        val st = _state.value
        // A missing end, possible while a custom range is half entered, skips the load entirely.
        if (st.startDate.isBlank() || st.endDate.isBlank()) return
        // ISO date strings compare in date order; swap a reversed range
        val (from, to) = if (st.startDate <= st.endDate) st.startDate to st.endDate else st.endDate to st.startDate
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            _state.update { it.copy(isLoading = true) }
            // Checked after the repository returns, so a call cancelled by a newer load writes
            // nothing to state.
            when (val r = repository.getProfitLoss(from, to).also { ensureActive() }) {
                is AppResult.Success -> _state.update { it.copy(pnl = r.data, isLoading = false) }
                is AppResult.Failure -> {
                    _state.update { it.copy(isLoading = false) }
                    _uiEvent.send(ProfitLossUiEvent.ShowSnackbar("Failed to load P&L"))
                }
                AppResult.Loading -> Unit
            }
        }
    }
}
