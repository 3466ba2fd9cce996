package com.evradex.wc.presentation.screens.dashboard

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evradex.wc.domain.repository.MonthlyGoalRepository
import com.evradex.wc.domain.usecase.dashboard.GetDashboardStatsUseCase
import com.evradex.wc.shared.model.UpsertMonthlyGoalRequest
import com.evradex.wc.shared.util.AppResult
import com.evradex.wc.shared.util.ErrorMessages
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.datetime.TimeZone
import kotlinx.datetime.todayIn
import kotlin.time.Clock

class DashboardViewModel(
    private val getDashboardStatsUseCase: GetDashboardStatsUseCase,
    private val monthlyGoalRepository: MonthlyGoalRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(DashboardState())
    val state = _state.asStateFlow()

    /** Each event is received by only one collector. */
    private val _uiEvent = Channel<DashboardUiEvent>()
    val uiEvent = _uiEvent.receiveAsFlow()

    init { load() }

    /** Reloads the month's figures; a failure keeps the last stats shown and reports the error. */
    fun load() {
        viewModelScope.launch {
            _state.update { it.copy(isLoading = true) }
            when (val r = getDashboardStatsUseCase()) {
                is AppResult.Success -> _state.update { it.copy(stats = r.data, isLoading = false) }
                is AppResult.Failure -> {
                    _state.update { it.copy(isLoading = false) }
                    _uiEvent.send(DashboardUiEvent.ShowError(ErrorMessages.extractServerMessage(r.exception.message)))
                }
                AppResult.Loading -> Unit
            }
        }
    }

    fun openGoalDialog() = _state.update { it.copy(showGoalDialog = true, goalError = null) }

    fun dismissGoalDialog() = _state.update { it.copy(showGoalDialog = false, goalError = null) }

    /**
     * Sets this month's goal from the dialog's text. The revenue target must be a number above
     * zero; a blank profit target counts as 0. On success the dialog closes and the stats reload.
     */
    fun saveMonthlyGoal(targetRevenue: String, targetProfit: String) {
        if (_state.value.isSavingGoal) return
        val revenue = targetRevenue.trim().toDoubleOrNull()
        val profit = targetProfit.trim().ifEmpty { "0" }.toDoubleOrNull()
        if (revenue == null || revenue <= 0.0) return goalProblem("Enter a revenue target above zero")
        if (profit == null || profit < 0.0) return goalProblem("Enter a profit target of zero or more")
        val today = Clock.System.todayIn(TimeZone.currentSystemDefault())
        val request = UpsertMonthlyGoalRequest(today.year, today.month.ordinal + 1, revenue, profit)
        _state.update { it.copy(isSavingGoal = true, goalError = null) }
        viewModelScope.launch {
            when (val r = monthlyGoalRepository.upsert(request)) {
                is AppResult.Success -> {
                    _state.update { it.copy(isSavingGoal = false, showGoalDialog = false) }
                    _uiEvent.send(DashboardUiEvent.ShowSnackbar("Monthly goal saved"))
                    load()
                }
                is AppResult.Failure -> {
                    _state.update { it.copy(isSavingGoal = false) }
                    _uiEvent.send(DashboardUiEvent.ShowError(ErrorMessages.extractServerMessage(r.exception.message)))
                }
                AppResult.Loading -> Unit
            }
        }
    }

    private fun goalProblem(message: String) = _state.update { it.copy(goalError = message) }
}
