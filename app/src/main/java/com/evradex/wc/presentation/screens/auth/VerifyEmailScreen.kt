/*
 * Collects the verify view model's state and events, trims and caps the typed code, and enables
 * Verify and Resend so that neither can start while the other runs.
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
 * Confirms the code mailed to [email]; success signs the user in and hands their role name to
 * [onAuthSuccess].
 */
@Composable
fun VerifyEmailScreen(
    email: String,
    onAuthSuccess: (String?) -> Unit,
    onBack: () -> Unit
) {
    val viewModel: VerifyEmailViewModel = koinViewModel()
    val state by viewModel.state.collectAsState()
    val snackbarHostState = remember { SnackbarHostState() }

    // Keyed on the view model, so collection starts once and survives recomposition. Each snackbar
    // is launched so that later events are not held up behind it.
    LaunchedEffect(viewModel) {
        viewModel.uiEvent.collect { event ->
            when (event) {
                is VerifyEmailUiEvent.NavigateToHome -> onAuthSuccess(event.role.name)
                is VerifyEmailUiEvent.ShowSnackbar -> launch { snackbarHostState.showSnackbar(event.message) }
            }
        }
    }

    AuthScaffold("Verify your email", "Enter the 6-character code we sent to $email", snackbarHostState, onBack) {
        // Input is trimmed and capped before it reaches the state, e.g. " ab12cd9 " is stored as
        // "ab12cd".
        AuthField(state.code, { viewModel.onCodeChange(it.trim().take(6)) }, "Verification code")
        // Enabled only at exactly six characters and while no resend runs; verify checks the same
        // conditions again.
        AuthButton("Verify", state.isVerifying, enabled = state.code.length == 6 && !state.isResending) {
            viewModel.verify(email)
        }
        TextButton(onClick = { viewModel.resend(email) }, enabled = !state.isResending && !state.isVerifying) {
            Text("Resend code")
        }
    }
}
