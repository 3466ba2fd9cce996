/*
 * Builds the bookings overview state from booking statistics, all bookings and the user's pending
 * tasks, and publishes it through one StateFlow. Loading starts at construction and runs again on
 * each RefreshManager trigger or refresh call. Each load runs the three fetches in order in one
 * coroutine, writing each result into the shared state as it arrives.
 */
package com.evradex.wc.presentation.screens.bookings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.evradex.wc.domain.repository.BookingRepository
import com.evradex.wc.domain.usecase.bookings.GetBookingOverviewUseCase
import com.evradex.wc.domain.usecase.tasks.GetMyPendingTasksUseCase
import com.evradex.wc.shared.util.onSuccess
import com.evradex.wc.util.RefreshManager

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class BookingsOverviewViewModel(
    private val getBookingOverviewUseCase: GetBookingOverviewUseCase,
    private val bookingRepository: BookingRepository,
    private val getMyPendingTasksUseCase: GetMyPendingTasksUseCase
) : ViewModel() {

    private val _state = MutableStateFlow(BookingsOverviewState())
    val state: StateFlow<BookingsOverviewState> = _state.asStateFlow()

    init {
        load()

        viewModelScope.launch {
            RefreshManager.refreshTrigger.collect {
                load(isRefresh = true)
            }
        }
    }

    fun refresh() = load(isRefresh = true)

    private fun load(isRefresh: Boolean = false) {
        // A refresh keeps current content without setting the loading flag, yet the flag is still
        // cleared once all three fetches finish.
        if (!isRefresh) {
            _state.update { it.copy(isLoading = true) }
        }
        viewModelScope.launch {
            getBookingOverviewUseCase().onSuccess { stats ->
                _state.update { it.copy(stats = stats) }
            }
            bookingRepository.getAll().onSuccess { all ->
                val recent = all.sortedByDescending { it.createdAt }.take(3)
                _state.update { it.copy(recentBookings = recent) }
            }

            getMyPendingTasksUseCase().onSuccess { staffTasks ->
                _state.update { it.copy(staffTasks = staffTasks.filter { it.bookingId != null }) }
            }

            _state.update { it.copy(isLoading = false) }
        }
    }
}
