/*
 * Loads the team's leads and the user's pending tasks into one state flow that the screen
 * observes, once on creation and again whenever the shared refresh trigger emits.
 */
package com.evradex.wc.presentation.screens.leads

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.evradex.wc.domain.usecase.leads.GetAllLeadsUseCase
import com.evradex.wc.domain.usecase.tasks.GetMyPendingTasksUseCase
import com.evradex.wc.shared.util.AppResult
import com.evradex.wc.util.RefreshManager

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class LeadOverviewViewModel(
    private val getAllLeadsUseCase: GetAllLeadsUseCase,
    private val getMyPendingTasksUseCase: GetMyPendingTasksUseCase,
) : ViewModel() {

    private val _state = MutableStateFlow(LeadOverviewState())
    val state: StateFlow<LeadOverviewState> = _state.asStateFlow()

    init {
        load()
        // Refreshes run silently, so the current lists stay on screen without a loading flag.
        viewModelScope.launch { RefreshManager.refreshTrigger.collect { load(silent = true) } }
    }

    private fun load(silent: Boolean = false) {
        if (!silent) _state.update { it.copy(isLoading = true) }
        viewModelScope.launch {
            val r = getAllLeadsUseCase()
            // A failed fetch leaves the previous leads in place, and the tasks call still runs
            // afterwards.
            if (r is AppResult.Success) _state.update { it.copy(isLoading = false, leads = r.data) }
            val t = getMyPendingTasksUseCase()
            if (t is AppResult.Success) {
                // Keep only lead-linked tasks
                _state.update { it.copy(myTasks = t.data.filter { task -> task.leadId != null }) }
            }
            // Clears the loading flag even when both calls failed, so a failed load doesn't leave
            // the screen loading.
            _state.update { it.copy(isLoading = false) }
        }
    }
}
