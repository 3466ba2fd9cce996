package com.evradex.wc.presentation.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.toRoute
import com.evradex.wc.presentation.screens.auth.ForgotPasswordScreen
import com.evradex.wc.presentation.screens.auth.JoinTeamScreen
import com.evradex.wc.presentation.screens.auth.LoginOtpScreen
import com.evradex.wc.presentation.screens.auth.MemberLoginScreen
import com.evradex.wc.presentation.screens.auth.VerifyEmailScreen

// Composable destinations for the auth screens (verify email, login OTP, join team,
// member login, forgot password).
private fun NavGraphBuilder.authDestinations(
    navController: NavHostController,
    onAuthSuccess: (String?) -> Unit
) {
    // The email argument is read back from the typed route stored in the back stack entry.
    composable<Route.VerifyEmail> { backStackEntry ->
        val email = backStackEntry.toRoute<Route.VerifyEmail>().email
        VerifyEmailScreen(
            email = email,
            onAuthSuccess = onAuthSuccess,
            onBack = { navController.popBackStack() }
        )
    }

    composable<Route.LoginOtp> { backStackEntry ->
        val email = backStackEntry.toRoute<Route.LoginOtp>().email
        LoginOtpScreen(
            email = email,
            onAuthSuccess = onAuthSuccess,
            onBack = { navController.popBackStack() }
        )
    }

    composable<Route.JoinTeam> {
        JoinTeamScreen(
            onEmailSubmitted = { email ->
                navController.navigate(Route.LoginOtp(email, forceRequest = true)) {
                    // launchSingleTop keeps a repeated submit from stacking a second login OTP
                    // screen while one is already on top.
                    launchSingleTop = true
                }
            },
            onBack = { navController.popBackStack() },
            onDismiss = { navController.popBackStack() }
        )
    }

    composable<Route.MemberLogin> {
        MemberLoginScreen(
            onEmailSubmitted = { email ->
                navController.navigate(Route.LoginOtp(email)) {
                    launchSingleTop = true
                }
            },
            onOtpRequested = { email ->
                navController.navigate(Route.LoginOtp(email, forceRequest = true)) {
                    launchSingleTop = true
                }
            },
            onBack = {
                // Nothing to go back to: fall back to the welcome screen.
                if (!navController.popBackStack()) {
                    navController.navigate(Route.Welcome) { launchSingleTop = true }
                }
            },
            onJoinTeam = { navController.navigate(Route.JoinTeam) },
            onForgotPassword = { navController.navigate(Route.ForgotPassword) }
        )
    }

    composable<Route.ForgotPassword> {
        // Back and close both just pop, so they behave the same.
        ForgotPasswordScreen(
            onBack = { navController.popBackStack() },
            onClose = { navController.popBackStack() }
        )
    }
}
