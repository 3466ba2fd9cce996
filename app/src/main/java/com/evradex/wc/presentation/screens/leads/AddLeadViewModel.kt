/*
 * Holds the add/edit lead form as a single state flow and sends one-off results through a separate
 * event channel. The screen first sends Load once, which fetches the team and, for an existing
 * lead, fills the form from it. After that, each field action rewrites the state through edit().
 * Save validates the form with problemOf, builds a Lead from the trimmed fields, and either
 * updates the loaded lead or creates a new one. isLoading and isSaving double as guards, so save()
 * does nothing while a load or another save is still running.
 */
package com.evradex.wc.presentation.screens.leads

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evradex.wc.domain.repository.LeadRepository
import com.evradex.wc.domain.repository.UserRepository
import com.evradex.wc.domain.usecase.leads.CreateLeadUseCase
import com.evradex.wc.shared.model.Lead
import com.evradex.wc.shared.util.AppResult
import com.evradex.wc.shared.util.ErrorMessages
import com.evradex.wc.shared.util.LeadValidation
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

/**
 * Adds a lead, or edits one when the form is loaded with its id. The form is checked with
 * LeadValidation (email required) before anything is sent; a saved lead triggers RefreshManager so
 * the pipeline and overviews reload.
 */
class AddLeadViewModel(
    private val createLeadUseCase: CreateLeadUseCase,
    private val userRepository: UserRepository,
    private val leadRepository: LeadRepository,
) : ViewModel() {

    /**
     * The single source of form state. Every change goes through update so concurrent writers from
     * the coroutines below don't lose each other's fields.
     */
    private val _state = MutableStateFlow(AddLeadState())
    val state: StateFlow<AddLeadState> = _state.asStateFlow()

    /**
     * A rendezvous channel, so send suspends until the screen collects the event. Each event
     * reaches one collector and is not replayed to a later collector, unlike state.
     */
    private val _uiEvent = Channel<AddLeadUiEvent>()
    val uiEvent: Flow<AddLeadUiEvent> = _uiEvent.receiveAsFlow()

    /** The lead being edited as it was loaded; its status and bookkeeping fields are sent back unchanged. */
    private var editing: Lead? = null
    /**
     * Set to true before any work starts, so a second Load arriving while the first is still
     * fetching returns at once.
     */
    private var loaded = false

    /**
     * Maps every form action to a state change or a call. A priority tap on the current value
     * clears it: at priority 3, tapping 3 gives 0 and tapping 4 gives 4.
     */
    fun onAction(action: AddLeadAction) {
        when (action) {
            is AddLeadAction.Load -> load(action.leadId)
            is AddLeadAction.OnFullNameChange -> edit { it.copy(fullName = action.value) }
            is AddLeadAction.OnPhoneChange -> edit { it.copy(phone = action.value) }
            is AddLeadAction.OnEmailChange -> edit { it.copy(email = action.value) }
            is AddLeadAction.OnEventDateChange -> edit { it.copy(eventDate = action.value) }
            is AddLeadAction.OnEventEndDateChange -> edit { it.copy(eventEndDate = action.value) }
            is AddLeadAction.OnLocationChange -> edit { it.copy(location = action.value) }
            is AddLeadAction.OnBudgetChange -> edit { it.copy(budget = action.value) }
            is AddLeadAction.OnNotesChange -> edit { it.copy(notes = action.value) }
            is AddLeadAction.OnPriorityChange ->
                edit { it.copy(priority = if (it.priority == action.priority) 0 else action.priority) }
            is AddLeadAction.OnAssigneeChange -> edit { it.copy(assignedTo = action.userId) }
            AddLeadAction.Save -> save()
        }
    }

    /**
     * Any field change also clears error, so a validation or server message goes away as soon as
     * the user types.
     */
    private fun edit(change: (AddLeadState) -> AddLeadState) = _state.update { change(it).copy(error = null) }

    /** Runs once per form: a screen coming back into view keeps what was typed. */
    private fun load(leadId: String?) {
        if (loaded) return
        loaded = true
        // isLoading is set only in edit mode, so save() is blocked until the lead's fields are in
        // the form.
        _state.update { it.copy(isEditMode = leadId != null, isLoading = leadId != null) }
        viewModelScope.launch {
            // The team is fetched for both new and edited leads. If the fetch fails, team stays
            // empty and no message is shown.
            userRepository.getTeam().onSuccess { team -> _state.update { it.copy(team = team) } }
            // For a new lead the coroutine stops here. This skips the reset below, but isLoading
            // was never set for a new lead.
            if (leadId == null) return@launch
            leadRepository.getById(leadId)
                .onSuccess { lead ->
                    editing = lead
                    _state.update {
                        // Nulls become empty strings for the text fields. A whole-number budget
                        // drops its ".0": 150000.0 shows as "150000", while 1500.5 stays "1500.5".
                        it.copy(
                            fullName = lead.fullName,
                            phone = lead.phone,
                            email = lead.email.orEmpty(),
                            eventDate = lead.eventDate.orEmpty(),
                            eventEndDate = lead.eventEndDate.orEmpty(),
                            location = lead.location.orEmpty(),
                            budget = lead.budget?.let { b -> if (b % 1.0 == 0.0) b.toLong().toString() else b.toString() }.orEmpty(),
                            notes = lead.notes.orEmpty(),
                            priority = lead.priority,
                            assignedTo = lead.assignedTo,
                        )
                    }
                }
                .onFailure { e ->
                    val message = ErrorMessages.extractServerMessage(e.message)
                    _state.update { it.copy(error = message) }
                    // Suspends until the screen collects the event, so the isLoading reset below
                    // waits for that.
                    _uiEvent.send(AddLeadUiEvent.ShowSnackbar(message))
                }
            // Runs after either outcome of the fetch, which lifts the save guard.
            _state.update { it.copy(isLoading = false) }
        }
    }

    /** The first problem with the form, in the order the fields are shown, or null. */
    private fun problemOf(s: AddLeadState): String? {
        // Dates and budget are trimmed here so the checks below match what save() will send.
        val start = s.eventDate.trim()
        val end = s.eventEndDate.trim()
        val budget = s.budget.trim()
        // Each check runs only if every earlier one returned null, so the message shown is always
        // the first failure.
        return LeadValidation.firstError(s.fullName, s.phone, s.email, s.location, requireEmail = true)
            ?: LeadValidation.phoneError(s.phone)
            ?: LeadValidation.emailError(s.email, required = true)
            ?: when {
                // Comparing the strings works because yyyy-MM-dd sorts like the date: "2024-05-02"
                // < "2024-05-10". The check is skipped unless both dates are set.
                start.isNotEmpty() && end.isNotEmpty() && end < start -> "The event cannot end before it starts."
                // "12k" fails here. A blank budget parses to null, which the negative check treats
                // as 0.0 and lets through; "-5" parses to -5.0 and is rejected there.
                budget.isNotEmpty() && budget.toDoubleOrNull() == null -> "Budget must be a number."
                (budget.toDoubleOrNull() ?: 0.0) < 0 -> "Budget cannot be negative."
                else -> null
            }
    }

    private fun save() {
        val s = _state.value
        // Ignores repeated taps while a save is running, and saves before the edited lead has
        // loaded.
        if (s.isSaving || s.isLoading) return
        // On a validation failure nothing is sent. The coroutine is only needed because send
        // suspends.
        problemOf(s)?.let { problem ->
            _state.update { it.copy(error = problem) }
            viewModelScope.launch { _uiEvent.send(AddLeadUiEvent.ShowSnackbar(problem)) }
            return
        }
        // When editing, the loaded lead is the base. A new lead starts from a Lead whose other
        // fields keep their constructor defaults.
        val base = editing ?: Lead(id = "", fullName = "", phone = "")
        // Blank optional fields become null rather than empty strings. The budget already passed
        // validation, so it is either null (blank) or a number.
        val lead = base.copy(
            fullName = LeadValidation.clean(s.fullName),
            phone = s.phone.trim(),
            email = s.email.trim(),
            eventDate = s.eventDate.trim().ifEmpty { null },
            eventEndDate = s.eventEndDate.trim().ifEmpty { null },
            location = s.location.trim().ifEmpty { null },
            budget = s.budget.trim().toDoubleOrNull(),
            notes = s.notes.trim().ifEmpty { null },
            priority = s.priority,
            assignedTo = s.assignedTo,
        )
        // isSaving is set before the coroutine starts, so a second save() in the same frame
        // already sees it.
        _state.update { it.copy(isSaving = true, error = null) }
        viewModelScope.launch {
            // Whether a lead was loaded decides between updating it by id and creating a new one.
            val editingId = editing?.id
            val result: AppResult<Lead> = if (editingId != null) leadRepository.update(editingId, lead) else createLeadUseCase(lead)
            // After a successful edit, editing holds the server's copy, so a later save starts
            // from that version.
            result
                .onSuccess { saved ->
                    if (editingId != null) editing = saved
                    // The refresh is triggered before LeadSaved is sent.
                    RefreshManager.triggerRefresh()
                    _uiEvent.send(AddLeadUiEvent.LeadSaved)
                }
                .onFailure { e ->
                    val message = ErrorMessages.extractServerMessage(e.message)
                    _state.update { it.copy(error = message) }
                    _uiEvent.send(AddLeadUiEvent.ShowSnackbar(message))
                }
            // Runs after success or failure, so another save is possible once the result has been
            // handled.
            _state.update { it.copy(isSaving = false) }
        }
    }
}
