/*
 * Fetches performance from the repository once, when the view model is created, passing null for
 * both arguments. It exposes the result as a read-only state flow that stays null until a success
 * arrives.
 */
package com.evradex.wc.presentation.screens.crew

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evradex.wc.domain.repository.CrewPerformanceRepository
import com.evradex.wc.shared.model.CrewMemberPerformance
import com.evradex.wc.shared.util.AppResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class MyPerformanceViewModel(
    private val repository: CrewPerformanceRepository
) : ViewModel() {

    private val _perf = MutableStateFlow<CrewMemberPerformance?>(null)
    val perf: StateFlow<CrewMemberPerformance?> = _perf.asStateFlow()

    init {
        viewModelScope.launch {
            val result = repository.getMyPerformance(null, null)
            // Any non-success result is dropped, so collectors cannot tell a failure from a load
            // still running.
            if (result is AppResult.Success) {
                _perf.value = result.data
            }
        }
    }
}
