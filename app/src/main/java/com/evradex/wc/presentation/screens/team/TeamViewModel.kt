/*
 * Holds the team screen's state and turns user actions into state changes or calls to the team use
 * cases and the user repository. onAction is the single entry point. Form edits and dialog toggles
 * update the state flow directly. Create, delete and role save each launch a coroutine in
 * viewModelScope that sets a busy flag, awaits an AppResult, then clears the flag and either
 * closes the dialog or keeps it open. Snackbars and MemberCreated go through a channel, not the
 * state. load runs at construction and again after a successful create or role save; a delete
 * instead trims the local list.
 */
package com.evradex.wc.presentation.screens.team

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evradex.wc.data.session.SessionManager
import com.evradex.wc.domain.repository.UserRepository
import com.evradex.wc.domain.usecase.team.CreateTeamMemberUseCase
import com.evradex.wc.domain.usecase.team.DeleteTeamMemberUseCase
import com.evradex.wc.domain.usecase.team.GetTeamUseCase
import com.evradex.wc.shared.model.UserRole
import com.evradex.wc.shared.util.AppResult
import com.evradex.wc.shared.util.ErrorMessages
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The owner's team: the members, adding one (who then joins with the team's invite code),
 * removing one and changing a member's roles.
 */
class TeamViewModel(
    private val getTeamUseCase: GetTeamUseCase,
    private val createTeamMemberUseCase: CreateTeamMemberUseCase,
    private val deleteTeamMemberUseCase: DeleteTeamMemberUseCase,
    private val userRepository: UserRepository,
) : ViewModel() {

    /**
     * Every change goes through update, which applies each change atomically, so coroutines
     * writing to the state do not lose each other's changes.
     */
    private val _state = MutableStateFlow(TeamState())
    val state: StateFlow<TeamState> = _state.asStateFlow()

    /**
     * Buffered, so events sent while nothing collects are kept until the buffer fills instead of
     * suspending the sender; receiveAsFlow hands each event to one collector only.
     */
    private val _uiEvent = Channel<TeamUiEvent>(Channel.BUFFERED)
    val uiEvent: Flow<TeamUiEvent> = _uiEvent.receiveAsFlow()

    /**
     * The team is fetched as soon as the view model is created, before any action arrives.
     */
    init {
        load()
    }

    fun onAction(action: TeamAction) {
        when (action) {
            TeamAction.ShowAddDialog -> _state.update { it.copy(showAddDialog = true) }
            // Closing resets the form to a blank name and email and LEAD_MANAGER, the same
            // defaults a successful create leaves behind.
            TeamAction.HideAddDialog -> _state.update { it.copy(showAddDialog = false, newName = "", newEmail = "", newRole = UserRole.LEAD_MANAGER) }
            is TeamAction.NameChanged -> _state.update { it.copy(newName = action.name) }
            is TeamAction.EmailChanged -> _state.update { it.copy(newEmail = action.email) }
            is TeamAction.RoleChanged -> _state.update { it.copy(newRole = action.role) }
            TeamAction.CreateMember -> createMember()
            TeamAction.HideInviteDialog -> _state.update { it.copy(showInviteDialog = null) }
            is TeamAction.ShowDeleteDialog -> _state.update { it.copy(showDeleteDialog = action.member) }
            TeamAction.HideDeleteDialog -> _state.update { it.copy(showDeleteDialog = null) }
            TeamAction.ConfirmDelete -> deleteMember()
            is TeamAction.ShowRolesDialog -> _state.update { it.copy(rolesDialog = action.member, pendingRoles = action.member.allRoles()) }
            is TeamAction.ToggleRole -> _state.update {
                // Flips one role in the pending set: with pending {A}, toggling A gives {} and
                // toggling B gives {A, B}. Nothing is sent until SaveRoles.
                it.copy(pendingRoles = if (action.role in it.pendingRoles) it.pendingRoles - action.role else it.pendingRoles + action.role)
            }
            // Closing discards the pending set; ShowRolesDialog seeds it again from the member's
            // allRoles().
            TeamAction.HideRolesDialog -> _state.update { it.copy(rolesDialog = null, pendingRoles = emptySet()) }
            TeamAction.SaveRoles -> saveRoles()
        }
    }

    private fun load() {
        viewModelScope.launch {
            // isLoading is set inside the coroutine just before the call; on success the whole
            // team list is replaced.
            _state.update { it.copy(isLoading = true) }
            when (val result = getTeamUseCase()) {
                is AppResult.Success -> _state.update { it.copy(team = result.data, isLoading = false) }
                is AppResult.Failure -> {
                    _state.update { it.copy(isLoading = false) }
                    // On failure the previous team list stays, and the server message taken from
                    // the exception text is shown.
                    _uiEvent.send(TeamUiEvent.ShowSnackbar(ErrorMessages.extractServerMessage(result.exception.message)))
                }
                AppResult.Loading -> Unit
            }
        }
    }

    private fun createMember() {
        // The state is read once here, so the name, email and role sent are those present when
        // CreateMember arrived.
        val s = _state.value
        // A create already in flight makes further taps do nothing.
        if (s.isCreating) return
        viewModelScope.launch {
            _state.update { it.copy(isCreating = true) }
            // Name and email are trimmed and the role is sent by its enum name.
            when (val result = createTeamMemberUseCase(s.newName.trim(), s.newEmail.trim(), s.newRole.name)) {
                is AppResult.Success -> {
                    _state.update {
                        // Success resets the form and opens the invite dialog with the returned
                        // name and email and the team's invite code from SessionManager, which may
                        // be null.
                        it.copy(
                            isCreating = false, showAddDialog = false, newName = "", newEmail = "", newRole = UserRole.LEAD_MANAGER,
                            showInviteDialog = InvitedMember(result.data.name, result.data.email, SessionManager.team?.inviteCode),
                        )
                    }
                    _uiEvent.send(TeamUiEvent.MemberCreated)
                    // Reload so the new member appears as the server lists it.
                    load()
                }
                is AppResult.Failure -> {
                    _state.update { it.copy(isCreating = false) }
                    _uiEvent.send(TeamUiEvent.ShowSnackbar(ErrorMessages.extractServerMessage(result.exception.message)))
                }
                AppResult.Loading -> Unit
            }
        }
    }

    private fun deleteMember() {
        // Works on the member held by the open delete dialog; with no dialog open, or a delete
        // already running, nothing happens.
        val member = _state.value.showDeleteDialog ?: return
        if (_state.value.isDeleting) return
        viewModelScope.launch {
            _state.update { it.copy(isDeleting = true) }
            val result = deleteTeamMemberUseCase(member.id)
            // The dialog closes and isDeleting clears whatever the result, so after a failure the
            // user must reopen the dialog to retry.
            _state.update { it.copy(isDeleting = false, showDeleteDialog = null) }
            when (result) {
                is AppResult.Success -> {
                    // On success the member is dropped from the local list by id, with no reload.
                    _state.update { s -> s.copy(team = s.team.filter { it.id != member.id }) }
                    _uiEvent.send(TeamUiEvent.ShowSnackbar("${member.name} removed"))
                }
                is AppResult.Failure ->
                    _uiEvent.send(TeamUiEvent.ShowSnackbar(ErrorMessages.extractServerMessage(result.exception.message)))
                AppResult.Loading -> Unit
            }
        }
    }

    private fun saveRoles() {
        val s = _state.value
        // Needs an open roles dialog, and sends the pendingRoles from the snapshot taken above.
        val member = s.rolesDialog ?: return
        if (s.isSavingRoles) return
        viewModelScope.launch {
            _state.update { it.copy(isSavingRoles = true) }
            when (val result = userRepository.updateRoles(member.id, s.pendingRoles)) {
                is AppResult.Success -> {
                    // Success closes the dialog, clears the pending set and reloads so the list
                    // shows the new roles.
                    _state.update { it.copy(isSavingRoles = false, rolesDialog = null, pendingRoles = emptySet()) }
                    _uiEvent.send(TeamUiEvent.ShowSnackbar("Roles updated"))
                    load()
                }
                is AppResult.Failure -> {
                    // On failure the dialog stays open with the pending roles intact, so saving
                    // can be retried.
                    _state.update { it.copy(isSavingRoles = false) }
                    _uiEvent.send(TeamUiEvent.ShowSnackbar(ErrorMessages.extractServerMessage(result.exception.message)))
                }
                AppResult.Loading -> Unit
            }
        }
    }
}
