/*
 * Login code entry built on AuthScaffold. The field feeds onOtpChange, Sign in calls verify and
 * Resend calls resend, both with the email passed into this screen rather than one kept in state.
 * Events from LoginOtpViewModel either pass the role's name to onAuthSuccess or show a snackbar.
 */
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
 * Round 2 of sign-in: the code mailed to [email]. Success saves the session and hands the user's
 * role name to [onAuthSuccess].
 */
@Composable
fun LoginOtpScreen(
    email: String,
    onAuthSuccess: (String?) -> Unit,
    onBack: () -> Unit
) {
    val viewModel: LoginOtpViewModel = koinViewModel()
    val state by viewModel.state.collectAsState()
    val snackbarHostState = remember { SnackbarHostState() }

    LaunchedEffect(viewModel) {
        viewModel.uiEvent.collect { event ->
            when (event) {
                is LoginOtpUiEvent.NavigateToHome -> onAuthSuccess(event.role.name)
                is LoginOtpUiEvent.ShowSnackbar -> launch { snackbarHostState.showSnackbar(event.message) }
            }
        }
    }

    AuthScaffold("Enter your login code", "We sent a 6-character code to $email", snackbarHostState, onBack) {
        // Each edit is trimmed and cut to six characters before it reaches state, so pasting "
        // ABC123 " stores "ABC123".
        AuthField(state.otp, { viewModel.onOtpChange(it.trim().take(6)) }, "Login code")
        // Sign in is enabled only at exactly six characters and not while a resend runs;
        // AuthButton also disables it while verifying.
        AuthButton("Sign in", state.isVerifying, enabled = state.otp.length == 6 && !state.isResending) {
            viewModel.verify(email)
        }
        // Either running request blocks Resend, so this screen never starts a resend while a
        // verify is in flight.
        TextButton(onClick = { viewModel.resend(email) }, enabled = !state.isResending && !state.isVerifying) {
            Text("Resend code")
        }
    }
}
