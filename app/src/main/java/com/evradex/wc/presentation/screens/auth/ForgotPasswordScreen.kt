/*
 * Two-step password reset built on AuthScaffold, switching on state.step. Step 1 takes the email
 * and calls sendCode. Any other step shows the code and both password fields and calls
 * resetPassword, with a Resend link that calls sendCode again. One-off events from
 * ForgotPasswordViewModel go to ForgotPasswordEventCollector, together with the snackbar state and
 * onClose as the success callback.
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
import org.koin.compose.viewmodel.koinViewModel

/**
 * Step 1 mails a reset code to the email; step 2 takes the code and the new password. After the
 * success message [onClose] returns to sign-in.
 */
@Composable
fun ForgotPasswordScreen(
    onBack: () -> Unit,
    onClose: () -> Unit
) {
    val viewModel: ForgotPasswordViewModel = koinViewModel()
    val state by viewModel.state.collectAsState()
    val snackbarHostState = remember { SnackbarHostState() }

    // Keyed on the view model, so the collector is started once for the life of this screen.
    LaunchedEffect(viewModel) {
        viewModel.uiEvent.collect(ForgotPasswordEventCollector(snackbarHostState, onResetSuccess = onClose))
    }

    // Any step value other than 1 shows the second form.
    val step1 = state.step == 1
    AuthScaffold(
        title = if (step1) "Forgot password" else "Choose a new password",
        subtitle = if (step1) "We will email you a code to reset it" else "Enter the code sent to ${state.email.trim()}",
        snackbarHostState = snackbarHostState,
        onBack = onBack
    ) {
        if (step1) {
            AuthField(state.email, viewModel::onEmailChange, "Email")
            AuthButton("Send code", state.isLoading, onClick = viewModel::sendCode)
        } else {
            AuthField(state.code, viewModel::onCodeChange, "Reset code")
            AuthField(state.newPassword, viewModel::onNewPasswordChange, "New password", isPassword = true)
            AuthField(state.confirmPassword, viewModel::onConfirmPasswordChange, "Confirm new password", isPassword = true)
            AuthButton("Reset password", state.isLoading, onClick = viewModel::resetPassword)
            // Resending calls sendCode with the email already in state. It is disabled while a
            // request is running.
            TextButton(onClick = viewModel::sendCode, enabled = !state.isLoading) { Text("Resend code") }
        }
    }
}
