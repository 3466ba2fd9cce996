package com.evradex.wc.presentation.screens.auth

import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import kotlinx.coroutines.launch
import org.koin.compose.viewmodel.koinViewModel

/**
 * A team member's sign-in. With email and password it goes on like Welcome; "Email me a code"
 * asks the server for a login code first (LoginOtp does not request one on entry) and opens
 * LoginOtp once it is sent.
 */
@Composable
fun MemberLoginScreen(
    onEmailSubmitted: (String) -> Unit,
    onOtpRequested: (String) -> Unit,
    onBack: () -> Unit,
    onJoinTeam: () -> Unit,
    onForgotPassword: () -> Unit
) {
    val viewModel: LoginViewModel = koinViewModel()
    val otpViewModel: LoginOtpViewModel = koinViewModel()
    val state by viewModel.state.collectAsState()
    val otpState by otpViewModel.state.collectAsState()
    val snackbarHostState = remember { SnackbarHostState() }

    LaunchedEffect(viewModel) {
        viewModel.uiEvent.collect { event ->
            when (event) {
                is LoginUiEvent.NavigateToLoginOtp -> onEmailSubmitted(event.email)
                // Members verify by joining; an owner whose email is unverified signs in on Welcome.
                is LoginUiEvent.ShowEmailVerificationRequired ->
                    launch { snackbarHostState.showSnackbar("This email is not verified yet. Sign in from the welcome screen.") }
                is LoginUiEvent.ShowSnackbar -> launch { snackbarHostState.showSnackbar(event.message) }
            }
        }
    }
    LaunchedEffect(otpViewModel) {
        otpViewModel.uiEvent.collect { event ->
            // resend reports success only by this text, so it is what tells the code went out.
            if (event is LoginOtpUiEvent.ShowSnackbar) {
                if (event.message.startsWith("A new login code was sent")) onOtpRequested(viewModel.state.value.email.trim())
                else launch { snackbarHostState.showSnackbar(event.message) }
            }
        }
    }

    AuthScaffold("Team sign-in", "Sign in with the account your studio owner created", snackbarHostState, onBack) {
        LoginFields(state, viewModel)
        AuthButton("Sign in", state.isLoading, enabled = !otpState.isResending, onClick = viewModel::login)
        TextButton(
            onClick = { otpViewModel.resend(state.email.trim()) },
            enabled = state.email.isNotBlank() && !otpState.isResending && !state.isLoading
        ) { Text("Email me a login code instead") }
        TextButton(onClick = onForgotPassword) { Text("Forgot password?") }
        TextButton(onClick = onJoinTeam) { Text("Got an invite code? Join your team") }
    }
}
