/*
 * Hosts the sign-in and sign-up navigation graph, mapping each typed route to its screen and
 * turning screen callbacks into navigation calls on one shared controller. Routes that carry an
 * email, such as VerifyEmail and LoginOtp, decode it from the back stack entry before the screen
 * is drawn. Both verification screens report success through the caller's onAuthSuccess rather
 * than navigating themselves. Back actions pop the stack, and MemberLogin falls back to a fresh
 * Welcome when nothing can be popped.
 */
package com.evradex.wc.presentation.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.toRoute
import com.evradex.wc.presentation.screens.auth.JoinTeamScreen
import com.evradex.wc.presentation.screens.auth.LoginOtpScreen
import com.evradex.wc.presentation.screens.auth.MemberLoginScreen
import com.evradex.wc.presentation.screens.auth.RegisterScreen
import com.evradex.wc.presentation.screens.auth.VerifyEmailScreen
import com.evradex.wc.presentation.screens.auth.WelcomeScreen

/**
 * The defaults start on Welcome and ignore successful verification, so callers leaving
 * authentication must supply onAuthSuccess.
 */
@Composable
fun AppNavHost(
    modifier: Modifier = Modifier,
    navController: NavHostController = rememberNavController(),
    startDestination: Route = Route.Welcome,
    onAuthSuccess: (destination: String) -> Unit = {},   // called after VerifyEmail or LoginOtp verified
    @Suppress("UNUSED_PARAMETER") sessionViewModel: SessionViewModel = hiltViewModel(),
) {
    // The same enter and exit animations are used for forward navigation and for back presses.
    NavHost(
        navController = navController,
        startDestination = startDestination,
        modifier = modifier,
        enterTransition = viewEntryTransition,
        exitTransition  = viewExitTransition,
        popEnterTransition = viewEntryTransition,
        popExitTransition  = viewExitTransition,
    ) {
        composable<Route.Welcome> {
            // Each callback is wrapped in remember keyed on navController, so the screen keeps the
            // same lambda across recompositions until the controller changes.
            WelcomeScreen(
                onNavigateToLoginOtp = remember(navController) { { email -> navController.navigate(Route.LoginOtp(email)) } },
                onNavigateToVerifyEmail = remember(navController) { { email -> navController.navigate(Route.VerifyEmail(email)) } },
                onNavigateToRegister = remember(navController) { { navController.navigate(Route.Register) } },
                onNavigateToMemberLogin = remember(navController) { { navController.navigate(Route.MemberLogin) } },
                onNavigateToForgotPassword = remember(navController) { { navController.navigate(Route.ForgotPassword) } },
            )
        }
        composable<Route.Register> {
            // Both back and login pop this entry, returning to the screen below it, such as
            // Welcome when Register was opened from there.
            RegisterScreen(
                onNavigateToVerifyEmail = remember(navController) { { email -> navController.navigate(Route.VerifyEmail(email)) } },
                onNavigateToBack = remember(navController) { { navController.popBackStack() } },
                onNavigateToLogin = remember(navController) { { navController.popBackStack() } },
            )
        }
        // The email is read from the typed route arguments that the navigate calls above put
        // there.
        composable<Route.VerifyEmail> { backStackEntry ->
            val email = backStackEntry.toRoute<Route.VerifyEmail>().email
            VerifyEmailScreen(
                email = email,
                onAuthSuccess = onAuthSuccess,
                onNavigateBack = remember(navController) { { navController.popBackStack() } },
            )
        }
        composable<Route.LoginOtp> { backStackEntry ->
            val email = backStackEntry.toRoute<Route.LoginOtp>().email
            // As with VerifyEmail, the success callback is passed straight through from the
            // caller.
            LoginOtpScreen(
                email = email,
                onAuthSuccess = onAuthSuccess,
                onNavigateBack = remember(navController) { { navController.popBackStack() } },
            )
        }
        composable<Route.JoinTeam> {
            // Like Register, both back and login simply pop to the previous entry.
            JoinTeamScreen(
                onNavigateToVerifyEmail = remember(navController) { { email -> navController.navigate(Route.VerifyEmail(email)) } },
                onNavigateBack = remember(navController) { { navController.popBackStack() } },
                onNavigateToLogin = remember(navController) { { navController.popBackStack() } },
            )
        }
        composable<Route.MemberLogin> {
            MemberLoginScreen(
                onNavigateToAssignedMatches = remember(navController) { { email -> navController.navigate(Route.LoginOtp(email)) } },
                onNavigateToPreviousMatches = remember(navController) { { email -> navController.navigate(Route.LoginOtp(email)) } },
                onNavigateBack = remember(navController) {
                    {
                        // Nothing to go back to: fall back to the welcome screen
                        val popped = navController.popBackStack()
                        // popBackStack returns false when MemberLogin is the only entry, for
                        // example when it is the start destination. In that case popUpTo(0)
                        // inclusive clears the stack, Welcome becomes the sole entry, and
                        // launchSingleTop avoids stacking a second copy.
                        if (!popped) navController.navigate(Route.Welcome) { popUpTo(0) { inclusive = true }; launchSingleTop = true }
                    }
                },
                onNavigateToJoinTeam = remember(navController) { { navController.navigate(Route.JoinTeam) } },
                onNavigateToForgotPassword = remember(navController) { { navController.navigate(Route.ForgotPassword) } },
            )
        }
        // Adds the entries built by forgotPasswordDestination to this graph, using the same
        // controller.
        forgotPasswordDestination(navController)
    }

}
