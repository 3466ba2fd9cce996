/*
 * Holds the registration form and submits it. Each field setter copies one value into the state
 * flow. register sends a snapshot of the four fields to the use case when no request is already
 * running, then clears the loading flag and posts one event: a navigation event carrying the
 * result's email, or a snackbar with the server's message. The screen reads state and collects
 * uiEvent.
 */
package com.evradex.wc.presentation.screens.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evradex.wc.domain.usecase.auth.RegisterUseCase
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
 * Creates the owner's account and team; the use case checks the fields and the password length.
 */
class RegisterViewModel(
    private val registerUseCase: RegisterUseCase
) : ViewModel() {

    private val _state = MutableStateFlow(RegisterState())
    val state: StateFlow<RegisterState> = _state.asStateFlow()

    /**
     * A default Channel has no buffer, so send suspends until the screen takes the event.
     * receiveAsFlow hands each event to one collector only, and an event that has been taken is
     * not delivered again.
     */
    private val _uiEvent = Channel<RegisterUiEvent>()
    val uiEvent: Flow<RegisterUiEvent> = _uiEvent.receiveAsFlow()

    fun onNameChange(name: String) = _state.update { it.copy(name = name) }
    fun onEmailChange(email: String) = _state.update { it.copy(email = email) }
    fun onPasswordChange(password: String) = _state.update { it.copy(password = password) }
    fun onTeamNameChange(teamName: String) = _state.update { it.copy(teamName = teamName) }

    fun register() {
        // This snapshot is what gets sent, so edits made while the request runs do not change it.
        val current = _state.value
        if (current.isLoading) return
        _state.update { it.copy(isLoading = true) }

        viewModelScope.launch {
            val result = registerUseCase(current.name, current.email, current.password, current.teamName)
            // The flag is cleared before the event is sent, so the form is usable again even while
            // navigation is pending.
            _state.update { it.copy(isLoading = false) }
            when (result) {
                is AppResult.Success -> _uiEvent.send(RegisterUiEvent.NavigateToVerifyEmail(result.data))
                is AppResult.Failure ->
                    _uiEvent.send(RegisterUiEvent.ShowSnackbar(ErrorMessages.extractServerMessage(result.exception.message)))
                is AppResult.Loading -> Unit
            }
        }
    }
}
