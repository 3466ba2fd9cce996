/*
 * Holds the bookings screen state in one StateFlow and sends one-shot snackbar messages through a
 * channel. Every user action arrives through onAction, which either edits state directly (filters,
 * view mode, month) or starts a coroutine that calls a use case and folds the result back into
 * state. A load runs the bookings, leads and team calls one after another in a single coroutine.
 * Selecting a booking fetches its tasks, and the save and add-task actions need a selected
 * booking. After each successful booking or task change it calls RefreshManager.triggerRefresh,
 * and it reloads whenever RefreshManager.refreshTrigger emits.
 */
package com.evradex.wc.presentation.screens.bookings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evradex.wc.domain.repository.UserRepository
import com.evradex.wc.domain.usecase.bookings.GetAllBookingsUseCase
import com.evradex.wc.domain.usecase.bookings.UpdateBookingUseCase
import com.evradex.wc.domain.usecase.leads.GetAllLeadsUseCase
import com.evradex.wc.domain.usecase.tasks.CreateTaskUseCase
import com.evradex.wc.domain.usecase.tasks.DeleteTaskUseCase
import com.evradex.wc.domain.usecase.tasks.GetTasksByBookingUseCase
import com.evradex.wc.domain.usecase.tasks.MarkTaskDoneUseCase
import com.evradex.wc.shared.model.Booking
import com.evradex.wc.shared.model.CreateTaskRequest
import com.evradex.wc.shared.model.UpdateBookingRequest
import com.evradex.wc.shared.util.ErrorMessages
import com.evradex.wc.shared.util.EventDates
import com.evradex.wc.shared.util.onFailure
import com.evradex.wc.shared.util.onSuccess
import com.evradex.wc.util.RefreshManager
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.datetime.DatePeriod
import kotlinx.datetime.LocalDate
import kotlinx.datetime.minus
import kotlinx.datetime.plus

/**
 * The bookings list and calendar with the detail dialog: editing a booking and its tasks. Changes
 * to bookings and tasks trigger RefreshManager so the overview reloads.
 */
class BookingViewModel(
    private val getAllBookingsUseCase: GetAllBookingsUseCase,
    private val getAllLeadsUseCase: GetAllLeadsUseCase,
    private val updateBookingUseCase: UpdateBookingUseCase,
    private val getTasksByBookingUseCase: GetTasksByBookingUseCase,
    private val createTaskUseCase: CreateTaskUseCase,
    private val markTaskDoneUseCase: MarkTaskDoneUseCase,
    private val deleteTaskUseCase: DeleteTaskUseCase,
    private val userRepository: UserRepository,
) : ViewModel() {

    /**
     * Every change goes through update, which applies the change atomically, so concurrent
     * coroutines don't overwrite each other's fields.
     */
    private val _state = MutableStateFlow(BookingsUiState())
    val state: StateFlow<BookingsUiState> = _state.asStateFlow()

    /**
     * Created with no capacity argument, so this is a rendezvous channel: each send suspends until
     * the screen receives it, and receiveAsFlow hands each event to only one collector.
     */
    private val _uiEvent = Channel<BookingUiEvent>()
    val uiEvent: Flow<BookingUiEvent> = _uiEvent.receiveAsFlow()

    /**
     * The first load marks isLoading. The collector below then reloads with isRefreshing on each
     * trigger emission for as long as viewModelScope lives.
     */
    init {
        load()
        // Stage moves made on a project show here on return.
        viewModelScope.launch { RefreshManager.refreshTrigger.collect { load(isRefresh = true) } }
    }

    fun onAction(action: BookingAction) {
        when (action) {
            BookingAction.Refresh -> load(isRefresh = true)
            is BookingAction.SetViewMode -> _state.update { it.copy(viewMode = action.mode) }
            is BookingAction.SetQuery -> _state.update { it.copy(query = action.query) }
            is BookingAction.SetStatusFilter -> _state.update { it.copy(statusFilter = action.status) }
            is BookingAction.SetEventTypeFilter -> _state.update { it.copy(eventTypeFilter = action.eventType) }
            // Month arithmetic is on a LocalDate. Starting from the first of a month, adding or
            // subtracting one month stays on day 1, because every month has one.
            BookingAction.PreviousMonth -> _state.update { it.copy(month = it.month.minus(DatePeriod(months = 1))) }
            BookingAction.NextMonth -> _state.update { it.copy(month = it.month.plus(DatePeriod(months = 1))) }
            BookingAction.ThisMonth -> _state.update { it.copy(month = firstOfMonth(today())) }
            is BookingAction.SelectBooking -> selectBooking(action.booking)
            // Tasks are cleared along with the selection, so the next booking opened never shows
            // the previous booking's list.
            BookingAction.CloseBooking -> _state.update {
                it.copy(selectedBooking = null, isEditingBooking = false, tasks = emptyList())
            }
            is BookingAction.SetEditingBooking -> _state.update { it.copy(isEditingBooking = action.editing) }
            is BookingAction.SaveBooking -> saveBooking(action)
            is BookingAction.AddTask -> addTask(action.title, action.dueDate, action.assignedTo)
            is BookingAction.ToggleTask -> toggleTask(action.taskId, action.done)
            is BookingAction.DeleteTask -> deleteTask(action.taskId)
        }
    }

    /** Bookings, leads (for client names) and the team (task assignees); only a bookings failure shows. */
    private fun load(isRefresh: Boolean = false) {
        // A refresh sets only isRefreshing and a first load sets only isLoading; both flags are
        // cleared together at the end.
        _state.update { if (isRefresh) it.copy(isRefreshing = true) else it.copy(isLoading = true) }
        viewModelScope.launch {
            // The three calls run in sequence, so the flags clear only after all three have
            // returned. A bookings failure keeps the old list and only sets error; a later success
            // clears that error.
            getAllBookingsUseCase()
                .onSuccess { bookings -> _state.update { it.copy(bookings = bookings, error = null) } }
                .onFailure { e -> _state.update { it.copy(error = ErrorMessages.forGeneric(e.message)) } }
            // A failure here or in the team call is dropped, and the previous list stays.
            getAllLeadsUseCase().onSuccess { leads -> _state.update { it.copy(leads = leads) } }
            userRepository.getTeam().onSuccess { team -> _state.update { it.copy(team = team) } }
            _state.update { it.copy(isLoading = false, isRefreshing = false) }
        }
    }

    private fun selectBooking(booking: Booking) {
        // The old tasks are cleared and isLoadingTasks is set before the fetch, so the dialog
        // never shows another booking's tasks while this one loads.
        _state.update {
            it.copy(selectedBooking = booking, isEditingBooking = false, tasks = emptyList(), isLoadingTasks = true)
        }
        viewModelScope.launch {
            getTasksByBookingUseCase(booking.id)
                .onSuccess { tasks ->
                    _state.update { if (it.selectedBooking?.id == booking.id) it.copy(tasks = tasks) else it }
                }
                .onFailure { snackbar(it) }
            // Runs after success or failure, so the task loading flag clears either way.
            _state.update { it.copy(isLoadingTasks = false) }
        }
    }

    /**
     * Checks the form, then sends only what changed. Changed dates go as the full day list, so a
     * cleared end date makes the event one day long.
     */
    private fun saveBooking(form: BookingAction.SaveBooking) {
        // With no booking open there is nothing to save, and no message is shown.
        val booking = _state.value.selectedBooking ?: return
        val start = form.eventDate.trim()
        val end = form.eventEndDate.trim()
        // Unparseable text becomes null instead of throwing; LocalDate.parse expects ISO
        // yyyy-MM-dd.
        val startDay = runCatching { LocalDate.parse(start) }.getOrNull()
        val endDay = runCatching { LocalDate.parse(end) }.getOrNull()
        // The checks run in order and the first match wins. An empty end date passes, since only
        // non-empty end text must parse. By the last branch startDay is known to be non-null, so
        // the comparison needs no null check.
        val problem = when {
            form.eventType.isBlank() -> "Event type is required"
            startDay == null -> "Enter the event date as yyyy-MM-dd"
            end.isNotEmpty() && endDay == null -> "Enter the end date as yyyy-MM-dd"
            endDay != null && endDay < startDay -> "The end date is before the event date"
            else -> null
        }
        if (problem != null) {
            // send suspends, so the message goes out from a coroutine while the method returns at
            // once without building a request.
            viewModelScope.launch { _uiEvent.send(BookingUiEvent.ShowSnackbar(problem)) }
            return
        }
        // Compares the trimmed form text with the stored strings, treating a stored null end as
        // empty. A booking with no end and an empty end field therefore counts as unchanged. In
        // that case all three date fields of the request are null, while type, location and notes
        // are sent every time.
        val datesChanged = start != booking.eventDate || end != (booking.eventEndDate ?: "")
        val request = UpdateBookingRequest(
            eventDate = start.takeIf { datesChanged },
            eventEndDate = end.ifEmpty { null }.takeIf { datesChanged },
            eventDates = EventDates.expandRange(start, end.ifEmpty { null }).takeIf { datesChanged },
            eventType = form.eventType.trim(),
            location = form.location.trim(),
            notes = form.notes.trim(),
        )
        // Set before the coroutine starts and cleared at its end on both outcomes.
        _state.update { it.copy(isSavingBooking = true) }
        viewModelScope.launch {
            // On success the booking is swapped into the list by id. The open booking is replaced
            // only if it is still the one saved, so if the dialog was closed meanwhile,
            // selectedBooking stays null.
            updateBookingUseCase(booking.id, request)
                .onSuccess { updated ->
                    _state.update { s ->
                        s.copy(
                            bookings = s.bookings.map { if (it.id == updated.id) updated else it },
                            selectedBooking = updated.takeIf { s.selectedBooking?.id == updated.id } ?: s.selectedBooking,
                            isEditingBooking = false,
                        )
                    }
                    RefreshManager.triggerRefresh()
                    // Because the channel has no buffer, this send waits until the screen collects
                    // it, so isSavingBooking clears only after the message is taken.
                    _uiEvent.send(BookingUiEvent.ShowSnackbar("Booking updated"))
                }
                .onFailure { snackbar(it) }
            _state.update { it.copy(isSavingBooking = false) }
        }
    }

    /** A blank title is ignored. */
    private fun addTask(title: String, dueDate: String?, assignedTo: String?) {
        // Both guards run before any coroutine starts, so with no open booking or a blank title
        // nothing is sent and no message appears.
        val booking = _state.value.selectedBooking ?: return
        if (title.isBlank()) return
        viewModelScope.launch {
            // A due date that is blank after trimming is sent as null; assignedTo is passed on
            // unchanged.
            val request = CreateTaskRequest(
                title = title.trim(),
                bookingId = booking.id,
                assignedTo = assignedTo,
                dueDate = dueDate?.trim()?.ifEmpty { null },
            )
            createTaskUseCase(request)
                .onSuccess { task ->
                    _state.update { it.copy(tasks = it.tasks + task) }
                    RefreshManager.triggerRefresh()
                }
                .onFailure { snackbar(it) }
        }
    }

    private fun toggleTask(taskId: String, done: Boolean) {
        viewModelScope.launch {
            markTaskDoneUseCase(taskId, done)
                .onSuccess { task ->
                    _state.update { s -> s.copy(tasks = s.tasks.map { if (it.id == task.id) task else it }) }
                    RefreshManager.triggerRefresh()
                }
                .onFailure { snackbar(it) }
        }
    }

    private fun deleteTask(taskId: String) {
        viewModelScope.launch {
            deleteTaskUseCase(taskId)
                .onSuccess {
                    // Removes the task by the requested id; the success value is not used.
                    _state.update { s -> s.copy(tasks = s.tasks.filterNot { it.id == taskId }) }
                    RefreshManager.triggerRefresh()
                }
                .onFailure { snackbar(it) }
        }
    }

    /**
     * Turns any failure into the generic message text and waits for the screen to receive it.
     * Since it is suspend, it is called from inside the launched coroutines.
     */
    private suspend fun snackbar(e: Throwable) {
        _uiEvent.send(BookingUiEvent.ShowSnackbar(ErrorMessages.forGeneric(e.message)))
    }
}
