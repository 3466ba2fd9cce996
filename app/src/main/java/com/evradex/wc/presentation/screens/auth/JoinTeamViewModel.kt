/*
 * Keeps the join form in a StateFlow that has one setter per field. join takes a snapshot of the
 * current values, marks loading and calls JoinTeamUseCase in viewModelScope. The result becomes a
 * one-off event on a Channel: NavigateToLoginOtp with the string the use case returned, or a
 * snackbar message built from the failure.
 */
package com.evradex.wc.presentation.screens.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evradex.wc.domain.usecase.auth.JoinTeamUseCase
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
 * An invited member sets a password with the team's invite code; the use case checks the fields,
 * the code's length and the confirmation.
 */
class JoinTeamViewModel(
    private val joinTeamUseCase: JoinTeamUseCase
) : ViewModel() {

    private val _state = MutableStateFlow(JoinTeamState())
    val state: StateFlow<JoinTeamState> = _state.asStateFlow()

    private val _uiEvent = Channel<JoinTeamUiEvent>()
    val uiEvent: Flow<JoinTeamUiEvent> = _uiEvent.receiveAsFlow()

    fun onEmailChange(email: String) = _state.update { it.copy(email = email) }
    fun onInviteCodeChange(code: String) = _state.update { it.copy(inviteCode = code) }
    fun onNewPasswordChange(password: String) = _state.update { it.copy(newPassword = password) }
    fun onConfirmPasswordChange(password: String) = _state.update { it.copy(confirmPassword = password) }

    fun join() {
        // The values are taken before the coroutine starts, so edits made during the request do
        // not change what is sent.
        val current = _state.value
        // A second call while a request is running returns at once, so the form cannot be
        // submitted twice.
        if (current.isLoading) return
        _state.update { it.copy(isLoading = true) }

        viewModelScope.launch {
            val result = joinTeamUseCase(current.email, current.inviteCode, current.newPassword, current.confirmPassword)
            // isLoading is cleared before any event is sent, because send on this unbuffered
            // channel suspends until the screen receives it.
            _state.update { it.copy(isLoading = false) }
            when (result) {
                is AppResult.Success -> _uiEvent.send(JoinTeamUiEvent.NavigateToLoginOtp(result.data))
                is AppResult.Failure ->
                    _uiEvent.send(JoinTeamUiEvent.ShowSnackbar(ErrorMessages.extractServerMessage(result.exception.message)))
                is AppResult.Loading -> Unit
            }
        }
    }
}
