/*
 * Keeps the typed code and two busy flags. verify and resend each refuse to start while either
 * flag is set, set their own flag, call the auth repository, post at most one event, and clear the
 * flag at the end.
 */
package com.evradex.wc.presentation.screens.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evradex.wc.domain.repository.AuthRepository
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
 * Confirms the code mailed at registration (or at a sign-in of an unverified account); success
 * signs the user in. Verify and resend block each other while one runs, as in LoginOtpViewModel.
 */
class VerifyEmailViewModel(
    private val authRepository: AuthRepository
) : ViewModel() {

    private val _state = MutableStateFlow(VerifyEmailState())
    val state: StateFlow<VerifyEmailState> = _state.asStateFlow()

    private val _uiEvent = Channel<VerifyEmailUiEvent>()
    val uiEvent: Flow<VerifyEmailUiEvent> = _uiEvent.receiveAsFlow()

    fun onCodeChange(code: String) {
        _state.update { it.copy(code = code) }
    }

    fun verify(email: String) {
        // A second tap, or a tap during a resend, does nothing.
        if (_state.value.isVerifying || _state.value.isResending) return
        // The code is trimmed again because onCodeChange stores whatever it is given. A code that
        // is not six characters long is dropped without any message.
        val code = _state.value.code.trim()
        if (code.length != 6) return
        _state.update { it.copy(isVerifying = true) }

        viewModelScope.launch {
            // On success the result carries the signed-in user, and that user's role goes out with
            // the navigation event.
            when (val result = authRepository.verifyEmail(email, code)) {
                is AppResult.Success -> _uiEvent.send(VerifyEmailUiEvent.NavigateToHome(result.data.user.role))
                is AppResult.Failure -> _uiEvent.send(
                    VerifyEmailUiEvent.ShowSnackbar(ErrorMessages.extractServerMessage(result.exception.message))
                )
                is AppResult.Loading -> Unit
            }
            // The default channel has no buffer, so this line runs only after the screen has taken
            // the event, and the flag stays set until then.
            _state.update { it.copy(isVerifying = false) }
        }
    }

    fun resend(email: String) {
        if (_state.value.isResending || _state.value.isVerifying) return
        _state.update { it.copy(isResending = true) }

        viewModelScope.launch {
            // Success yields the message text from the repository and Failure the extracted server
            // message. Loading yields null, so no snackbar appears.
            val message = when (val result = authRepository.resendVerification(email)) {
                is AppResult.Success -> result.data
                is AppResult.Failure -> ErrorMessages.extractServerMessage(result.exception.message)
                is AppResult.Loading -> null
            }
            message?.let { _uiEvent.send(VerifyEmailUiEvent.ShowSnackbar(it)) }
            _state.update { it.copy(isResending = false) }
        }
    }
}
