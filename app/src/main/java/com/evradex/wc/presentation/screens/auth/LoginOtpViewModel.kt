/*
 * Runs the login code screen: typed input arrives through onOtpChange, and verify or resend set a
 * busy flag, call the repository inside viewModelScope, then clear the flag. Results reach the UI
 * as one-shot uiEvent messages: navigation carrying the user's role after a verified code,
 * otherwise a snackbar. Both methods refuse to start while either flag is set.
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

class LoginOtpViewModel(
    private val authRepository: AuthRepository
) : ViewModel() {

    private val _state = MutableStateFlow(LoginOtpState())
    val state: StateFlow<LoginOtpState> = _state.asStateFlow()

    /**
     * Default capacity is rendezvous, so send suspends until a collector takes the event, and each
     * event goes to only one collector.
     */
    private val _uiEvent = Channel<LoginOtpUiEvent>()
    val uiEvent: Flow<LoginOtpUiEvent> = _uiEvent.receiveAsFlow()

    fun onOtpChange(otp: String) {
        _state.update { it.copy(otp = otp) }
    }

    fun verify(email: String) {
        if (_state.value.isVerifying || _state.value.isResending) return
        val otp = _state.value.otp
        // Anything other than exactly six characters, such as a five-digit entry, returns silently
        // with no request and no event.
        if (otp.length != 6) return

        // Set before launching so that a second tap, arriving before the coroutine runs, already
        // hits the guard above.
        _state.update { it.copy(isVerifying = true) }

        viewModelScope.launch {
            when (val result = authRepository.verifyLoginOtp(email, otp)) {
                is AppResult.Success -> {
                    _uiEvent.send(
                        LoginOtpUiEvent.NavigateToHome(
                            role = result.data.user.role
                        )
                    )
                }
                is AppResult.Failure -> {
                    _uiEvent.send(
                        LoginOtpUiEvent.ShowSnackbar(
                            ErrorMessages.extractServerMessage(result.exception.message)
                        )
                    )
                }
                is AppResult.Loading -> Unit
            }
            // Runs after send returns, so with the rendezvous channel the flag stays true until
            // the UI has taken the event; a Loading result sends nothing and just clears it.
            _state.update { it.copy(isVerifying = false) }
        }
    }

    fun resend(email: String) {
        if (_state.value.isResending || _state.value.isVerifying) return
        _state.update { it.copy(isResending = true) }

        viewModelScope.launch {
            when (val result = authRepository.resendLoginOtp(email)) {
                is AppResult.Success -> {
                    _uiEvent.send(
                        LoginOtpUiEvent.ShowSnackbar(
                            "A new login code was sent to $email"
                        )
                    )
                }
                is AppResult.Failure -> {
                    _uiEvent.send(
                        LoginOtpUiEvent.ShowSnackbar(
                            ErrorMessages.extractServerMessage(result.exception.message)
                        )
                    )
                }
                is AppResult.Loading -> Unit
            }
            _state.update { it.copy(isResending = false) }
        }
    }
}
