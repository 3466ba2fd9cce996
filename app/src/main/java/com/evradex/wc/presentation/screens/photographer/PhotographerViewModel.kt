/*
 * Keeps the state of the photographer's shoots screen. It loads the signed-in user's shoots, crew
 * entries, team and each shoot's jobs, then lets the user open a booking, toggle or assign jobs,
 * and mark a shoot done. All screen data lives in one StateFlow that is changed only by copy
 * inside update. One-off snackbar messages go through a Channel exposed as a flow. The init block
 * follows the session user and starts the first load, and job edits returned by the server are
 * merged into jobsByBooking instead of reloading.
 */
package com.evradex.wc.presentation.screens.photographer

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evradex.wc.data.session.SessionManager
import com.evradex.wc.domain.repository.BookingRepository
import com.evradex.wc.domain.repository.UserRepository
import com.evradex.wc.domain.usecase.bookings.AssignBookingJobUseCase
import com.evradex.wc.domain.usecase.bookings.GetBookingJobsUseCase
import com.evradex.wc.domain.usecase.bookings.GetMyShootsUseCase
import com.evradex.wc.domain.usecase.bookings.ToggleBookingJobUseCase
import com.evradex.wc.shared.model.Booking
import com.evradex.wc.shared.model.BookingCrew
import com.evradex.wc.shared.model.BookingJob
import com.evradex.wc.shared.model.User
import com.evradex.wc.shared.model.UserRole
import com.evradex.wc.shared.util.ErrorMessages
import com.evradex.wc.shared.util.onFailure
import com.evradex.wc.shared.util.onSuccess
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class PhotographerViewModel(
    private val getMyShootsUseCase: GetMyShootsUseCase,
    private val bookingRepository: BookingRepository,
    private val userRepository: UserRepository,
    private val getBookingJobsUseCase: GetBookingJobsUseCase,
    private val toggleBookingJobUseCase: ToggleBookingJobUseCase,
    private val assignBookingJobUseCase: AssignBookingJobUseCase,
) : ViewModel() {

    private val _state = MutableStateFlow(PhotographerState())
    val state: StateFlow<PhotographerState> = _state.asStateFlow()

    /**
     * A default Channel has no buffer, so send suspends until a collector takes the event, and
     * through receiveAsFlow each event reaches only one collector.
     */
    private val _uiEvent = Channel<PhotographerUiEvent>()
    val uiEvent: Flow<PhotographerUiEvent> = _uiEvent.receiveAsFlow()

    init {
        SessionManager.currentUser
            .onEach { user ->
                _state.update { it.copy(
                    userName = user?.name ?: "",
                    myUserId = user?.id ?: "",
                    myRoles  = user?.allRoles() ?: emptySet()
                )}
                // Only the primary role is checked here, not allRoles. If the user changes to a
                // non-videographer, the tab is left as it was.
                if (user?.role == UserRole.VIDEOGRAPHER)
                    _state.update { it.copy(activeTab = ShootTab.VIDEO) }
            }
            .launchIn(viewModelScope)

        // Runs once at construction, at the same time as the session collection, so it does not
        // wait for the first user value.
        load()
    }

    fun onAction(action: PhotographerAction) {
        when (action) {
            is PhotographerAction.Load,
            is PhotographerAction.Refresh              -> load()
            is PhotographerAction.SelectTab           -> _state.update { it.copy(activeTab = action.tab) }
            is PhotographerAction.SelectBooking       -> selectBooking(action.booking)
            is PhotographerAction.BackToList          -> _state.update { it.copy(selectedBooking = null) }
            is PhotographerAction.ToggleJobDone       -> toggleJobDone(action.bookingId, action.jobId, action.isDone)
            is PhotographerAction.AssignJob           -> assignJob(action.bookingId, action.jobId, action.userId)
            is PhotographerAction.MarkShootDone       -> markShootDone(action.bookingId)
        }
    }

    private fun markShootDone(bookingId: String) {
        // Set before the coroutine starts, so the screen can show progress at once.
        _state.update { it.copy(isAdvancingStage = true) }
        viewModelScope.launch {
            bookingRepository.markShootDone(bookingId)
                .onSuccess { updated ->
                    _state.update { s ->
                        s.copy(
                            isAdvancingStage = false,
                            shoots = s.shoots.map { if (it.id == bookingId) updated else it },
                            selectedBooking = if (s.selectedBooking?.id == bookingId) updated else s.selectedBooking
                        )
                    }
                    _uiEvent.send(PhotographerUiEvent.ShowSnackbar("Shoot marked done — editors notified"))
                }
                .onFailure { e ->
                    _state.update { it.copy(isAdvancingStage = false) }
                    _uiEvent.send(PhotographerUiEvent.ShowSnackbar(ErrorMessages.forGeneric(e.message)))
                }
        }
    }

    private fun load() {
        viewModelScope.launch {
            // Clears any earlier error, so a refresh that succeeds hides the old message.
            _state.update { it.copy(isLoading = true, error = null) }

            var shoots = emptyList<Booking>()
            getMyShootsUseCase()
                .onSuccess { shoots = it }
                .onFailure { e ->
                    _state.update { it.copy(isLoading = false, error = ErrorMessages.forGeneric(e.message)) }
                    // A failed shoots fetch ends the whole load. The previous shoots, crew, team
                    // and jobs stay in state.
                    return@launch
                }

            var crewEntries = emptyList<BookingCrew>()
            // Failures of the crew and team fetches are ignored. The empty lists are still stored,
            // so they replace earlier data.
            bookingRepository.getMyCrewEntries().onSuccess { crewEntries = it }

            var team = emptyList<User>()
            userRepository.getTeam().onSuccess { team = it }

            // Parallel fetch for booking jobs
            val jobsByBooking = shoots.map { booking ->
                async {
                    // Starts one child coroutine per shoot. A failed fetch gives that booking an
                    // empty job list. With zero shoots, the result is an empty map.
                    var jobs = emptyList<BookingJob>()
                    getBookingJobsUseCase(booking.id).onSuccess { jobs = it }
                    booking.id to jobs
                }
            }.awaitAll().toMap()

            // Written in a single update, so observers never see the new shoots without their
            // jobs.
            _state.update { s -> s.copy(
                isLoading     = false,
                shoots        = shoots,
                myCrewEntries = crewEntries,
                team          = team,
                jobsByBooking = jobsByBooking,
            )}
        }
    }

    private fun selectBooking(booking: Booking) {
        // The booking is shown at once while its crew and jobs load.
        _state.update { it.copy(selectedBooking = booking, isLoadingDetail = true) }
        viewModelScope.launch {
            // Both requests start before either is awaited, so they run at the same time.
            val crewDeferred = async { bookingRepository.getCrew(booking.id) }
            val jobsDeferred = async { getBookingJobsUseCase(booking.id) }

            // On failure the earlier entry for this booking is kept. On success only this
            // booking's key is added or overwritten.
            crewDeferred.await().onSuccess { crew ->
                _state.update { it.copy(crewByBooking = it.crewByBooking + (booking.id to crew)) }
            }
            jobsDeferred.await().onSuccess { jobs ->
                _state.update { it.copy(jobsByBooking = it.jobsByBooking + (booking.id to jobs)) }
            }
            _state.update { it.copy(isLoadingDetail = false) }
        }
    }

    /**
     * Swaps the job whose id matches. If the booking has no list, an empty list is stored. If the
     * id is absent, the list stays the same. For example, jobs [a, b] with updated b' become [a,
     * b'].
     */
    private fun replaceJob(bookingId: String, updated: BookingJob) {
        _state.update { s ->
            val list = (s.jobsByBooking[bookingId] ?: emptyList())
                .map { if (it.id == updated.id) updated else it }
            s.copy(jobsByBooking = s.jobsByBooking + (bookingId to list))
        }
    }

    private fun toggleJobDone(bookingId: String, jobId: String, isDone: Boolean) {
        // Only one busy job id is tracked, so starting another job action replaces it.
        _state.update { it.copy(busyJobId = jobId) }
        viewModelScope.launch {
            toggleBookingJobUseCase(bookingId, jobId, isDone)
                .onSuccess { replaceJob(bookingId, it) }
                .onFailure { _uiEvent.send(PhotographerUiEvent.ShowSnackbar(ErrorMessages.forGeneric(it.message))) }
            // Cleared after both success and failure.
            _state.update { it.copy(busyJobId = null) }
        }
    }

    private fun assignJob(bookingId: String, jobId: String, userId: String?) {
        _state.update { it.copy(busyJobId = jobId) }
        // The userId, including null, is passed to the use case unchanged, and the returned job
        // replaces the local copy.
        viewModelScope.launch {
            assignBookingJobUseCase(bookingId, jobId, userId)
                .onSuccess { replaceJob(bookingId, it) }
                .onFailure { _uiEvent.send(PhotographerUiEvent.ShowSnackbar(ErrorMessages.forGeneric(it.message))) }
            _state.update { it.copy(busyJobId = null) }
        }
    }
}
