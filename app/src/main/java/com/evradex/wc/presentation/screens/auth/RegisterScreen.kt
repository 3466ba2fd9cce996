/*
 * Registration form built on AuthScaffold. Four fields are bound to RegisterViewModel's state, and
 * Create account calls register. The LaunchedEffect sends NavigateToVerifyEmail to
 * onNavigateToVerifyEmail with the event's email. It shows ShowSnackbar messages in child
 * coroutines so a visible snackbar does not hold back later events. The bottom link calls
 * onNavigateToLogin, while the back arrow calls onNavigateBack.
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
 * Creates the owner's account and studio team; the server mails a verification code and the
 * screen goes on to VerifyEmail.
 */
@Composable
fun RegisterScreen(
    onNavigateToVerifyEmail: (String) -> Unit,
    onNavigateBack: () -> Unit,
    onNavigateToLogin: () -> Unit
) {
    val viewModel: RegisterViewModel = koinViewModel()
    val state by viewModel.state.collectAsState()
    val snackbarHostState = remember { SnackbarHostState() }

    LaunchedEffect(viewModel) {
        viewModel.uiEvent.collect { event ->
            when (event) {
                is RegisterUiEvent.NavigateToVerifyEmail -> onNavigateToVerifyEmail(event.email)
                is RegisterUiEvent.ShowSnackbar -> launch { snackbarHostState.showSnackbar(event.message) }
            }
        }
    }

    // The arguments are positional: title, subtitle, snackbar host state, then the back callback.
    AuthScaffold("Create your account", "Set up your studio and invite your team later", snackbarHostState, onNavigateBack) {
        AuthField(state.name, viewModel::onNameChange, "Your name")
        AuthField(state.email, viewModel::onEmailChange, "Email")
        // The eight-character minimum appears only in this label; nothing in this screen checks
        // it.
        AuthField(state.password, viewModel::onPasswordChange, "Password (at least 8 characters)", isPassword = true)
        AuthField(state.teamName, viewModel::onTeamNameChange, "Studio / team name")
        AuthButton("Create account", state.isLoading, onClick = viewModel::register)
        TextButton(onClick = onNavigateToLogin) { Text("Already have an account? Sign in") }
    }
}
