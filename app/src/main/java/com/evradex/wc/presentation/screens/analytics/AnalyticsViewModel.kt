/*
 * Supplies AnalyticsScreen's state and events. load fetches the dashboard stats and all leads at
 * the same time in viewModelScope, waits for both, and writes the outcome into one AnalyticsState
 * flow. A stats failure sets error and ends the load. Otherwise, any successfully loaded stats and
 * leads replace the old values, and a leads failure is sent through the uiEvent channel as a
 * snackbar message. Load and Retry both call load, and init runs it once when the view model is
 * created.
 */
package com.evradex.wc.presentation.screens.analytics

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evradex.wc.domain.usecase.dashboard.GetDashboardStatsUseCase
import com.evradex.wc.domain.usecase.leads.GetAllLeadsUseCase
import com.evradex.wc.shared.util.AppResult
import com.evradex.wc.shared.util.ErrorMessages
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Loads the dashboard stats and the full lead list together. Without stats the screen shows
 * [AnalyticsState.error] and a Retry; when only the leads fail, the stats still show and a
 * snackbar says so.
 */
class AnalyticsViewModel(
    private val getDashboardStatsUseCase: GetDashboardStatsUseCase,
    private val getAllLeadsUseCase: GetAllLeadsUseCase,
) : ViewModel() {

    private val _state = MutableStateFlow(AnalyticsState())
    val state = _state.asStateFlow()

    /** Each event is received by only one collector. */
    private val _uiEvent = Channel<AnalyticsUiEvent>()
    val uiEvent = _uiEvent.receiveAsFlow()

    /**
     * The first load starts as soon as the view model is constructed, with no action needed from
     * the screen.
     */
    init { onAction(AnalyticsAction.Load) }

    fun onAction(action: AnalyticsAction) {
        when (action) {
            AnalyticsAction.Load, AnalyticsAction.Retry -> load()
        }
    }

    private fun load() {
        viewModelScope.launch {
            // Clearing error lets the screen leave the Retry box. If no stats are held yet, it
            // shows the spinner until this load finishes.
            _state.update { it.copy(isLoading = true, error = null) }
            // Both requests are started before either is awaited, so they run at the same time and
            // the wait is set by the slower one.
            val statsCall = async { getDashboardStatsUseCase() }
            val leadsCall = async { getAllLeadsUseCase() }
            val stats = statsCall.await()
            val leads = leadsCall.await()
            // Only a stats Failure ends the load early. Any other non-Success result falls through
            // and keeps the old stats.
            if (stats is AppResult.Failure) {
                // Earlier stats and leads stay in state, but the screen hides them behind the
                // Retry box because it checks error first. A leads failure on this path is not
                // reported.
                _state.update { it.copy(isLoading = false, error = ErrorMessages.extractServerMessage(stats.exception.message)) }
                return@launch
            }
            _state.update {
                // Each value falls back to the one already held when its call did not succeed, so
                // a failed leads call keeps the last good list.
                it.copy(
                    stats = (stats as? AppResult.Success)?.data ?: it.stats,
                    leads = (leads as? AppResult.Success)?.data ?: it.leads,
                    isLoading = false,
                )
            }
            if (leads is AppResult.Failure) {
                // Channel() has no buffer, so send suspends until the screen's collector takes the
                // event.
                _uiEvent.send(AnalyticsUiEvent.ShowSnackbar("Couldn't load leads: " + ErrorMessages.extractServerMessage(leads.exception.message)))
            }
        }
    }
}
