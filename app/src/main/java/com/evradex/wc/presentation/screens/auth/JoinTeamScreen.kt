/*
 * Join form built on AuthScaffold. Four fields are bound to JoinTeamViewModel's state, Join team
 * calls join, and Cancel calls onDismiss while the back arrow calls onBack. The LaunchedEffect
 * turns NavigateToLoginOtp into onEmailSubmitted with the email carried in the event, and shows
 * ShowSnackbar messages.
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
 * An invited member sets a password with the team's 6-character invite code; the server then
 * mails a login code and [onEmailSubmitted] opens LoginOtp.
 */
@Composable
fun JoinTeamScreen(
    onEmailSubmitted: (String) -> Unit,
    onBack: () -> Unit,
    onDismiss: () -> Unit
) {
    val viewModel: JoinTeamViewModel = koinViewModel()
    val state by viewModel.state.collectAsState()
    val snackbarHostState = remember { SnackbarHostState() }

    LaunchedEffect(viewModel) {
        viewModel.uiEvent.collect { event ->
            when (event) {
                is JoinTeamUiEvent.NavigateToLoginOtp -> onEmailSubmitted(event.email)
                is JoinTeamUiEvent.ShowSnackbar -> launch { snackbarHostState.showSnackbar(event.message) }
            }
        }
    }

    // The arguments are positional: title, subtitle, snackbar host state, then the back callback.
    AuthScaffold("Join your team", "Use the invite code your studio owner shared", snackbarHostState, onBack) {
        AuthField(state.email, viewModel::onEmailChange, "Email")
        AuthField(state.inviteCode, viewModel::onInviteCodeChange, "Invite code")
        AuthField(state.newPassword, viewModel::onNewPasswordChange, "New password", isPassword = true)
        AuthField(state.confirmPassword, viewModel::onConfirmPasswordChange, "Confirm password", isPassword = true)
        AuthButton("Join team", state.isLoading, onClick = viewModel::join)
        TextButton(onClick = onDismiss) { Text("Cancel") }
    }
}
