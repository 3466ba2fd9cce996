/*
 * Builds the app's navigation graph by registering one type-safe destination per Route subtype and
 * handing each one to its screen function, together with the NavHostController, the composable's
 * animation scope (`this`) and the back stack entry (`it`). Of the screens shown, only the
 * email-verification and OTP-login screens get the auth-success callback, and only the owner
 * dashboard gets the tab callback.
 */
package com.evradex.wc.presentation.navigation

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable

@Composable
fun AppNavHost(
    navController: NavHostController,
    startDestination: Route,
    onNavigateToTab: (Route) -> Unit,
    modifier: Modifier = Modifier
) {
    // After a successful sign-in, go to the given destination and clear the auth screens from the back stack
    val onAuthSuccess: (Route) -> Unit = { destination ->
        navController.navigate(destination) {
            // Popping up to the root, inclusive, leaves the new destination alone on the back
            // stack, so Back cannot return to Welcome, Register or the verification screens.
            popUpTo(0) { inclusive = true }
        }
    }

    // The caller chooses startDestination, so the same graph can open on Welcome or directly on a
    // signed-in screen; it must be one of the Route types registered below.
    NavHost(
        navController = navController,
        startDestination = startDestination,
        modifier = modifier
    ) {
        // Auth screens
        composable<Route.Welcome> { welcomeScreen(navController, this, it) }
        composable<Route.Register> { registerScreen(navController, this, it) }
        composable<Route.VerifyEmail> { verifyEmailScreen(onAuthSuccess, navController, this, it) }
        composable<Route.LoginOtp> { loginOtpScreen(onAuthSuccess, navController, this, it) }
        composable<Route.JoinTeam> { joinTeamScreen(navController, this, it) }
        composable<Route.MemberLogin> { memberLoginScreen(navController, this, it) }
        composable<Route.ForgotPassword> { forgotPasswordScreen(navController, this, it) }
        // onNavigateToTab is passed through unchanged, so tab switching from the dashboard is
        // handled by the caller rather than by this graph.
        composable<Route.OwnerDashboard> { ownerDashboardScreen(onNavigateToTab, navController, this, it) }
        // These screens only get the controller, so they navigate with their own navigate and pop
        // calls.
        composable<Route.LeadPipeline> { leadPipelineScreen(navController, this, it) }
        composable<Route.AddLead> { addLeadScreen(navController, this, it) }
        composable<Route.Marketing> { marketingScreen(navController, this, it) }
        composable<Route.MyShoots> { myShootsScreen(navController, this, it) }
        composable<Route.EditingQueue> { editingQueueScreen(navController, this, it) }
        composable<Route.TeamManagement> { teamManagementScreen(navController, this, it) }
        composable<Route.Invoices> { invoicesScreen(navController, this, it) }
        composable<Route.Bookings> { bookingsScreen(navController, this, it) }
        composable<Route.Project> { projectScreen(navController, this, it) }
        composable<Route.GlobalJobSettings> { globalJobSettingsScreen(navController, this, it) }
        composable<Route.Settings> { settingsScreen(navController, this, it) }
        composable<Route.Quotes> { quotesScreen(navController, this, it) }
        composable<Route.Analytics> { analyticsScreen(navController, this, it) }
        composable<Route.ProjectExpenses> { projectExpensesScreen(navController, this, it) }
    }
}
