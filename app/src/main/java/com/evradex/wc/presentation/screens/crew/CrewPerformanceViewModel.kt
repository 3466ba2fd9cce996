/*
 * Holds the crew performance screen state and fetches rows from the repository for the selected
 * year and month. Construction starts a load, and SelectPeriod and Reload each start another that
 * cancels the one in flight. Results go into the state flow, and a failure also sends a snackbar
 * event through a channel. SetRoleFilter only changes the state and fetches nothing.
 */
package com.evradex.wc.presentation.screens.crew

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evradex.wc.domain.repository.CrewPerformanceRepository
import com.evradex.wc.shared.util.AppResult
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

class CrewPerformanceViewModel(
    private val repository: CrewPerformanceRepository
) : ViewModel() {

    /**
     * This is the single source of truth; every write goes through update, so changes from actions
     * and loads don't overwrite each other.
     */
    private val _state = MutableStateFlow(CrewPerformanceState())
    val state: StateFlow<CrewPerformanceState> = _state.asStateFlow()

    /**
     * This is a default rendezvous channel, so send suspends the load coroutine until the screen
     * collects the event.
     */
    private val _uiEvent = Channel<CrewPerformanceUiEvent>()
    val uiEvent: Flow<CrewPerformanceUiEvent> = _uiEvent.receiveAsFlow()

    /** The running load; a newer one cancels it, so an older period's answer never lands. */
    private var loadJob: Job? = null

    init {
        load()
    }

    private fun load() {

        loadJob?.cancel()
        loadJob = viewModelScope.launch {

            _state.update { it.copy(isLoading = true) }

            // Read the selected period once so year and month come from the same snapshot
            val s = _state.value

            // ensureActive throws if a newer load cancelled this one during the call, so a stale
            // result skips every state update below.
            when (
                val result = repository.getPerformance(
                    s.selectedYear,
                    s.selectedMonth
                ).also { ensureActive() }
            ) {

                is AppResult.Success -> {
                    _state.update {
                        it.copy(
                            members = result.data,
                            isLoading = false
                        )
                    }
                }

                is AppResult.Failure -> {

                    _state.update { it.copy(isLoading = false) }

                    _uiEvent.send(
                        CrewPerformanceUiEvent.ShowSnackbar(
                            "Failed to load performance"
                        )
                    )
                }

                // A Loading result changes nothing, because isLoading was already set before the
                // call.
                AppResult.Loading -> Unit
            }
        }
    }

    fun onAction(action: CrewPerformanceAction) {
        when (action) {

            is CrewPerformanceAction.SelectPeriod -> {

                _state.update {
                    it.copy(
                        selectedYear = action.year,
                        selectedMonth = action.month
                    )
                }

                // The period is written before load because the new job reads it from the state
                // inside its coroutine.
                load()
            }

            is CrewPerformanceAction.SetRoleFilter -> {
                _state.update {
                    it.copy(roleFilter = action.filter)
                }
            }

            CrewPerformanceAction.Reload -> {
                load()
            }
        }
    }
}
