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
 * The owner's sign-in: email and password, then the mailed login code on LoginOtp. An account
 * whose email is not verified yet goes to VerifyEmail instead.
 */
@Composable
fun WelcomeScreen(
    onNavigateToLoginOtp: (String) -> Unit,
    onNavigateToVerifyEmail: (String) -> Unit,
    onNavigateToRegister: () -> Unit,
    onNavigateToMemberLogin: () -> Unit,
    onNavigateToForgotPassword: () -> Unit
) {
    val viewModel: LoginViewModel = koinViewModel()
    val state by viewModel.state.collectAsState()
    val snackbarHostState = remember { SnackbarHostState() }

    LaunchedEffect(viewModel) {
        viewModel.uiEvent.collect { event ->
            when (event) {
                is LoginUiEvent.NavigateToLoginOtp -> onNavigateToLoginOtp(event.email)
                is LoginUiEvent.ShowEmailVerificationRequired -> onNavigateToVerifyEmail(event.email)
                // Launched, so a later event does not wait for the snackbar to close.
                is LoginUiEvent.ShowSnackbar -> launch { snackbarHostState.showSnackbar(event.message) }
            }
        }
    }

    AuthScaffold("Welcome", "Sign in to your studio", snackbarHostState) {
        LoginFields(state, viewModel)
        AuthButton("Sign in", state.isLoading, onClick = viewModel::login)
        TextButton(onClick = onNavigateToForgotPassword) { Text("Forgot password?") }
        TextButton(onClick = onNavigateToRegister) { Text("New studio? Create an account") }
        TextButton(onClick = onNavigateToMemberLogin) { Text("Team member? Sign in here") }
    }
}

// Email and password of LoginViewModel, shared by Welcome and MemberLogin.
@Composable
internal fun LoginFields(state: LoginState, viewModel: LoginViewModel) {
    AuthField(state.email, viewModel::onEmailChange, "Email", isError = state.error != null)
    AuthField(state.password, viewModel::onPasswordChange, "Password", isPassword = true, isError = state.error != null)
}
