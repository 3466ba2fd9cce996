/*
 * Drives a two-step password reset screen. The input handlers write into one immutable state held
 * in a StateFlow. sendCode requests a reset code for the trimmed email and, on success, moves the
 * state to step 2. resetPassword checks the code and passwords before submitting them. Progress
 * and the current step reach the UI through state, while one-shot snackbar messages and the login
 * navigation go through a channel exposed as a flow.
 */
package com.evradex.wc.presentation.screens.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evradex.wc.domain.repository.AuthRepository
import com.evradex.wc.shared.util.AppResult
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ForgotPasswordViewModel(
    private val authRepository: AuthRepository
) : ViewModel() {

    private val _state = MutableStateFlow(ForgotPasswordState())
    val state: StateFlow<ForgotPasswordState> = _state.asStateFlow()

    /**
     * With no capacity given this is a rendezvous channel, so send suspends until the UI collects
     * the event, and receiveAsFlow hands each event to one collector only.
     */
    private val _uiEvent = Channel<ForgotPasswordUiEvent>()
    val uiEvent: Flow<ForgotPasswordUiEvent> = _uiEvent.receiveAsFlow()

    fun onEmailChange(email: String) {
        _state.update { it.copy(email = email) }
    }
    fun onCodeChange(code: String) {
        _state.update { it.copy(code = code) }
    }
    fun onNewPasswordChange(password: String) {
        _state.update { it.copy(newPassword = password) }
    }

    fun onConfirmPasswordChange(password: String) {
        _state.update { it.copy(confirmPassword = password) }
    }

    fun sendCode() {
        if (_state.value.isLoading) return
        // Whitespace-only input trims to blank and returns without sending anything or showing any
        // message.
        val email = _state.value.email.trim()
        if (email.isBlank()) return

        _state.update { it.copy(isLoading = true) }
        viewModelScope.launch {
            when (val result = authRepository.forgotPassword(email)) {
                is AppResult.Success -> {
                    // Only a successful request sets step to 2, which moves the screen to code and
                    // password entry.
                    _state.update { it.copy(isLoading = false, step = 2) }
                    _uiEvent.send(ForgotPasswordUiEvent.ShowSnackbar(result.data))
                }
                is AppResult.Failure -> {
                    _state.update { it.copy(isLoading = false) }
                    _uiEvent.send(
                        ForgotPasswordUiEvent.ShowSnackbar(
                            result.exception.message ?: "Failed to send reset code."
                        )
                    )
                }
                is AppResult.Loading -> Unit
            }
        }
    }

    fun resetPassword() {
        // The request below uses this snapshot, so edits made after the tap are not sent.
        val currentState = _state.value
        // Ignores repeat taps while a request is running, so only one reset request is in flight.
        if (currentState.isLoading) return
        // A missing code or password returns silently, unlike the checks below, which each report
        // a message.
        if (currentState.code.isBlank() || currentState.newPassword.isBlank()) return

        // 👇 Validation checks before hitting the repository
        if (currentState.confirmPassword.isBlank()) {
            // send suspends, so it needs a coroutine. Checks run in order: with "abc" in both
            // fields, the match check passes and the length check fails because 3 < 8.
            viewModelScope.launch { _uiEvent.send(ForgotPasswordUiEvent.ShowSnackbar("Please confirm your new password.")) }
            return
        }
        if (currentState.newPassword != currentState.confirmPassword) {
            viewModelScope.launch { _uiEvent.send(ForgotPasswordUiEvent.ShowSnackbar("Passwords do not match.")) }
            return
        }
        if (currentState.newPassword.length < 8) {
            viewModelScope.launch { _uiEvent.send(ForgotPasswordUiEvent.ShowSnackbar("Password must be at least 8 characters.")) }
            return
        }

        // This is set before launching, so a second tap already sees isLoading.
        _state.update { it.copy(isLoading = true) }
        viewModelScope.launch {
            when (
                val result = authRepository.resetPassword(
                    email = currentState.email.trim(),
                    code = currentState.code,
                    newPassword = currentState.newPassword
                )
            ) {
                is AppResult.Success -> {
                    _state.update { it.copy(isLoading = false) }
                    _uiEvent.send(ForgotPasswordUiEvent.ShowSnackbar(result.data))
                    // The navigation event is sent only after the UI has received the snackbar
                    // event.
                    _uiEvent.send(ForgotPasswordUiEvent.NavigateToLogin)
                }
                is AppResult.Failure -> {
                    _state.update { it.copy(isLoading = false) }
                    _uiEvent.send(ForgotPasswordUiEvent.ShowSnackbar(result.exception.message ?: "Password reset failed. Please try again."))
                }
                is AppResult.Loading -> Unit
            }
        }
    }
}
