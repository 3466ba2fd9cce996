/*
 * Keeps the email and password form and its error message in a StateFlow. login calls LoginUseCase
 * in viewModelScope and turns the result into one-off events on a Channel. Success sends
 * NavigateToLoginOtp with the returned value. A failure whose message contains EMAIL_NOT_VERIFIED
 * sends ShowEmailVerificationRequired with an address. Any other failure sets error and sends the
 * same text as a snackbar.
 */
package com.evradex.wc.presentation.screens.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evradex.wc.domain.usecase.auth.LoginUseCase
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
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Round 1 of sign-in (Welcome and MemberLogin): email and password. On success the server mails a
 * login code and the screen goes on to LoginOtp.
 */
class LoginViewModel(
    private val loginUseCase: LoginUseCase
) : ViewModel() {

    private val _state = MutableStateFlow(LoginState())
    val state: StateFlow<LoginState> = _state.asStateFlow()

    private val _uiEvent = Channel<LoginUiEvent>()
    val uiEvent: Flow<LoginUiEvent> = _uiEvent.receiveAsFlow()

    fun onEmailChange(email: String) {
        // Editing either field clears the error message.
        _state.update { it.copy(email = email, error = null) }
    }

    fun onPasswordChange(password: String) {
        _state.update { it.copy(password = password, error = null) }
    }

    fun login() {
        // Returns early while a request is running, so repeated taps start only one login.
        if (_state.value.isLoading) return
        // The email is captured now so the unverified-email fallback uses the address that was
        // submitted.
        val email = _state.value.email
        _state.update { it.copy(isLoading = true, error = null) }

        viewModelScope.launch {
            when (val result = loginUseCase(email, _state.value.password)) {
                is AppResult.Success -> {
                    _state.update { it.copy(isLoading = false) }
                    _uiEvent.send(LoginUiEvent.NavigateToLoginOtp(result.data))
                }
                is AppResult.Failure -> {
                    // orEmpty sends a null message down the generic path instead of failing.
                    val message = result.exception.message.orEmpty()
                    // AuthService encodes this failure as {"message":"EMAIL_NOT_VERIFIED","email":..}.
                    if (message.contains("EMAIL_NOT_VERIFIED")) {
                        _state.update { it.copy(isLoading = false) }
                        // Uses the email parsed from the failure message when there is one, and
                        // otherwise the trimmed submitted email. error stays null on this path.
                        _uiEvent.send(LoginUiEvent.ShowEmailVerificationRequired(unverifiedEmail(message) ?: email.trim()))
                    } else {
                        val text = ErrorMessages.extractServerMessage(message)
                        // The same text is kept in error and also shown as a snackbar.
                        _state.update { it.copy(isLoading = false, error = text) }
                        _uiEvent.send(LoginUiEvent.ShowSnackbar(text))
                    }
                }
                is AppResult.Loading -> Unit
            }
        }
    }

    /**
     * runCatching turns every parse failure into null: text that is not JSON, a value that is not
     * an object, or an email that is not a primitive. An email field that is JSON null also gives
     * null, through contentOrNull.
     */
    private fun unverifiedEmail(message: String): String? = runCatching {
        Json.parseToJsonElement(message).jsonObject["email"]?.jsonPrimitive?.contentOrNull
    }.getOrNull()
}
