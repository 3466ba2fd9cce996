/*
 * Backs the editor workspace screen: it keeps one EditorState in a StateFlow and sends one-off
 * snackbar messages through a Channel. Every EditorAction enters through onAction and is turned
 * into state updates, often with a coroutine that calls the use cases or repositories and merges
 * the result back into state. The session user is mirrored into state, and the editing queue is
 * loaded once at creation and again on Load or Refresh. Selecting a booking fetches its crew, job
 * lines and deliverables, which are cached in maps keyed by booking id.
 */
package com.evradex.wc.presentation.screens.editor

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evradex.wc.data.session.SessionManager
import com.evradex.wc.domain.repository.BookingRepository
import com.evradex.wc.domain.repository.UserRepository
import com.evradex.wc.domain.usecase.bookings.AssignBookingJobUseCase
import com.evradex.wc.domain.usecase.bookings.GetBookingJobsUseCase
import com.evradex.wc.domain.usecase.bookings.GetMyEditingQueueUseCase
import com.evradex.wc.domain.usecase.bookings.ToggleBookingJobUseCase
import com.evradex.wc.shared.model.Booking
import com.evradex.wc.shared.model.BookingDeliverable
import com.evradex.wc.shared.model.BookingJob
import com.evradex.wc.shared.model.UserRole
import com.evradex.wc.shared.util.AppResult
import com.evradex.wc.shared.util.ErrorMessages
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

/**
 * Drives the unified Video + Photo Editing workspace.
 *
 * Both job lines (Videography / Photography) load alongside the crew
 * roster when a booking is selected, so the editor can manually
 * check/undo any line.
 */
class EditorViewModel(
    private val getMyEditingQueueUseCase: GetMyEditingQueueUseCase,
    internal val bookingRepository: BookingRepository,
    private val userRepository: UserRepository,
    internal val getBookingJobsUseCase: GetBookingJobsUseCase,
    internal val toggleBookingJobUseCase: ToggleBookingJobUseCase,
    internal val assignBookingJobUseCase: AssignBookingJobUseCase,
) : ViewModel() {

    /**
     * Internal rather than private so other code in the same module can write state through
     * update.
     */
    internal val _state = MutableStateFlow(EditorState())
    val state: StateFlow<EditorState> = _state.asStateFlow()

    /**
     * With the default rendezvous capacity, send suspends until a collector takes the event, and
     * receiveAsFlow hands each event to only one collector.
     */
    internal val _uiEvent = Channel<EditorUiEvent>()
    val uiEvent: Flow<EditorUiEvent> = _uiEvent.receiveAsFlow()

    /**
     * The session collector is started before load, so both run concurrently in viewModelScope and
     * are cancelled when the ViewModel is cleared.
     */
    init {
        // Single source of current user.
        SessionManager.currentUser
            .onEach { user ->
                _state.update {
                    // A null user blanks the name and id and empties the roles, so state never
                    // keeps a previous user's identity.
                    it.copy(
                        userName = user?.name ?: "",
                        myUserId = user?.id ?: "",
                        myRoles = user?.allRoles() ?: emptySet()
                    )
                }
                // Video editors default to the video tab.
                if (user?.role == UserRole.VIDEO_EDITOR) {
                    // This runs on every emission, so a new user value for a video editor resets
                    // the tab to VIDEO even after a manual SelectTab. Other roles keep whatever
                    // tab is set.
                    _state.update { it.copy(activeTab = EditTab.VIDEO) }
                }
            }
            .launchIn(viewModelScope)
        load()
    }

    fun onAction(action: EditorAction) {
        when (action) {
            // Load and Refresh do the same full reload.
            EditorAction.Load, EditorAction.Refresh -> load()
            is EditorAction.SelectTab -> _state.update {
                it.copy(activeTab = action.tab)
            }
            is EditorAction.SelectBooking -> selectBooking(action.booking)
            // Only the selection is cleared; the per-booking crew, job and deliverable maps stay
            // cached.
            EditorAction.BackToList -> _state.update {
                it.copy(selectedBooking = null)
            }
            is EditorAction.ToggleItemDone -> toggleItem(
                action.bookingId,
                action.item,
                action.done
            )

            is EditorAction.AssignItem -> assignItem(
                action.bookingId,
                action.item,
                action.userId,
                action.userName
            )

            is EditorAction.StartEditing -> advanceStage(
                action.bookingId,
                "Editing started"
            ) { bookingRepository.startEditing(it) }

            is EditorAction.MarkDelivered -> advanceStage(
                action.bookingId,
                "Project marked delivered"
            ) { bookingRepository.leaderMarkDelivered(it) }
        }
    }

    // ── Project stage transitions ─────────────────────────────────────

    private fun advanceStage(
        bookingId: String,
        successMsg: String,
        call: suspend (String) -> AppResult<Booking>
    ) {
        // The flag is set before the coroutine starts, so the UI sees the busy state at once.
        _state.update { it.copy(isAdvancingStage = true) }
        viewModelScope.launch {
            when (val result = call(bookingId)) {
                is AppResult.Failure -> {
                    _state.update { it.copy(isAdvancingStage = false) }
                    // On failure the flag is reset before the snackbar is sent, because send can
                    // suspend until the UI collects the event.
                    _uiEvent.send(
                        EditorUiEvent.ShowSnackbar(
                            ErrorMessages.forGeneric(result.exception.message)
                        )
                    )
                }

                is AppResult.Success -> {
                    val updated = result.data
                    // The returned booking replaces the queue entry with the same id; if none
                    // matches, the queue is unchanged. The open booking is swapped only when its
                    // id matches.
                    _state.update { s ->
                        val fresh = s.queue.map { if (it.id == updated.id) updated else it }
                        s.copy(
                            isAdvancingStage = false,
                            queue = fresh,
                            selectedBooking = if (s.selectedBooking?.id == updated.id) updated
                            else s.selectedBooking
                        )
                    }
                    _uiEvent.send(EditorUiEvent.ShowSnackbar(successMsg))
                }

                // A Loading result leaves state untouched, including isAdvancingStage.
                AppResult.Loading -> Unit
            }
        }
    }

    private fun load() {
        viewModelScope.launch {
            _state.update { it.copy(isLoading = true, error = null) }
            val queueResult = getMyEditingQueueUseCase()
            // Only a queue failure aborts the load with an error. Crew, team, job and deliverable
            // failures below fall back to empty lists and show nothing.
            if (queueResult is AppResult.Failure) {
                val e = queueResult.exception
                _state.update {
                    it.copy(
                        isLoading = false,
                        error = ErrorMessages.forGeneric(e.message)
                    )
                }
                return@launch
            }
            // A result that is neither Success nor Failure yields an empty queue.
            val queue = (queueResult as? AppResult.Success)?.data.orEmpty()

            // The current user's own crew entries; empty when the call fails.
            val myCrewResult = bookingRepository.getMyCrewEntries()
            val crewEntries = (myCrewResult as? AppResult.Success)?.data.orEmpty()

            val teamResult = userRepository.getTeam()
            val team = (teamResult as? AppResult.Success)?.data.orEmpty()

            // Preload job lines + deliverables for every booking in the queue,
            // fetched in parallel.
            val jobsByBooking = queue.map { b ->
                async {
                    // For a queue of 3 bookings this starts 3 concurrent fetches. toMap keys the
                    // results by id, so for a repeated id the later pair wins.
                    b.id to (getBookingJobsUseCase(b.id) as? AppResult.Success)?.data.orEmpty()
                }
            }.awaitAll().toMap()
            // Deliverable fetches begin only after every job fetch has finished, because awaitAll
            // above completes first.
            val delsByBooking = queue.map { b ->
                async {
                    b.id to (bookingRepository.getDeliverables(b.id) as? AppResult.Success)?.data.orEmpty()
                }
            }.awaitAll().toMap()

            // The job and deliverable maps are replaced outright, which drops entries that
            // selectBooking cached for bookings no longer in the queue. crewByBooking is left as
            // is.
            _state.update {
                it.copy(
                    isLoading = false,
                    team = team,
                    queue = queue,
                    myCrewEntries = crewEntries,
                    jobsByBooking = jobsByBooking,
                    deliverablesByBooking = delsByBooking
                )
            }
        }
    }

    private fun selectBooking(booking: Booking) {
        // The booking is shown at once with whatever is already cached, while isLoadingDetail
        // marks the fresh fetch.
        _state.update { it.copy(selectedBooking = booking, isLoadingDetail = true) }
        // Fetch crew, jobs and deliverables in parallel.
        viewModelScope.launch {
            // All three requests start before any await, so they run concurrently and are then
            // read in a fixed order.
            val crewDeferred = async { bookingRepository.getCrew(booking.id) }
            val jobsDeferred = async { getBookingJobsUseCase(booking.id) }
            val delDeferred = async { bookingRepository.getDeliverables(booking.id) }
            (crewDeferred.await() as? AppResult.Success)?.data?.let { c ->
                _state.update { it.copy(crewByBooking = it.crewByBooking + (booking.id to c)) }
            }
            (jobsDeferred.await() as? AppResult.Success)?.data?.let { j ->
                _state.update { it.copy(jobsByBooking = it.jobsByBooking + (booking.id to j)) }
            }
            (delDeferred.await() as? AppResult.Success)?.data?.let { d ->
                _state.update {
                    // Each successful result is merged on its own. A failed fetch keeps the
                    // previous cached entry and shows no message.
                    it.copy(
                        deliverablesByBooking = it.deliverablesByBooking + (booking.id to d)
                    )
                }
            }
            // Reached after all three awaits whether they succeeded or not, so the loading flag is
            // always cleared.
            _state.update { it.copy(isLoadingDetail = false) }
        }
    }

    /**
     * Drops an updated BookingJob into state in place.
     */
    internal fun replaceJob(bookingId: String, updated: BookingJob) {
        // Example: with jobs [A, B] for booking X, an updated B gives [A, B']. An id not in the
        // list leaves it unchanged, and an unknown booking gets an empty list entry.
        _state.update { s ->
            val current = s.jobsByBooking[bookingId].orEmpty()
            val merged = current.map { if (it.id == updated.id) updated else it }
            s.copy(jobsByBooking = s.jobsByBooking + (bookingId to merged))
        }
    }

    /**
     * Same merge as replaceJob, matching on deliverable id within one booking's list.
     */
    internal fun replaceDeliverable(bookingId: String, updated: BookingDeliverable) {
        _state.update { s ->
            val current = s.deliverablesByBooking[bookingId].orEmpty()
            val merged = current.map { if (it.id == updated.id) updated else it }
            s.copy(deliverablesByBooking = s.deliverablesByBooking + (bookingId to merged))
        }
    }

    /**
     * Editor manually flips an editing item to done/undone (EditorViewModelToggleItem.kt).
     */
    private fun toggleItem(bookingId: String, item: EditItem, done: Boolean) {
        // busyKey holds a single key, so a second toggle or assign overwrites it, and
        // whichever call finishes first clears it for both.
        _state.update { it.copy(busyKey = item.key) }
        // The busy key is already set when this coroutine starts, so the item shows busy for the
        // whole update.
        viewModelScope.launch { toggleItemUpdate(item, bookingId, done) }
    }

    /** Assigns / reassigns an editing item to a team member (EditorViewModelAssignItem.kt). */
    private fun assignItem(
        bookingId: String,
        item: EditItem,
        userId: String?,
        userName: String?
    ) {
        // The key is set synchronously, as in toggleItem, before the coroutine performs the
        // assignment with the given user id and name.
        _state.update { it.copy(busyKey = item.key) }
        viewModelScope.launch { assignItem(item, bookingId, userId, userName) }
    }
}
