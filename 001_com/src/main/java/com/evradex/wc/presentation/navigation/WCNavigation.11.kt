package com.evradex.wc.presentation.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable

// Registers every screen destination of the app navigation graph.
private fun NavGraphBuilder.buildAppNavGraph(
    navController: NavHostController,
    onAuthSuccess: (AuthDestination) -> Unit,
    onNavigateToTab: (OwnerTab) -> Unit,
    toSection: (Any) -> Unit
) {
    // ── Auth ────────────────────────────────────────────────────────────────
    composable<Route.Welcome>      { welcomeScreen(navController) }
    composable<Route.Register>     { registerScreen(navController) }
    // Only email verification and OTP login are given onAuthSuccess; the other auth screens get
    // the controller alone, so these two are the only destinations here that can report a finished
    // sign-in to the caller.
    composable<Route.VerifyEmail>  { verifyEmailScreen(navController, onAuthSuccess) }
    composable<Route.LoginOtp>     { loginOtpScreen(navController, onAuthSuccess) }
    composable<Route.JoinTeam>     { joinTeamScreen(navController) }
    composable<Route.MemberLogin>   { memberLoginScreen(navController) }
    composable<Route.ForgotPassword> { forgotPasswordScreen(navController) }

    // ── Owner ────────────────────────────────────────────────────────────────
    composable<Route.OwnerDashboard> {
        // Tab changes from the dashboard go up through onNavigateToTab instead of being pushed on
        // navController here.
        ownerDashboardScreen(navController, onNavigateToTab)
    }

    // ── Global Sections ──────────────────────────────────────────────────────
    composable<Route.LeadsOverview> { leadsOverviewScreen(navController, toSection) }
    // Lead and booking screens share toSection, which accepts Any, so the destination object they
    // pass is not checked by type at compile time.
    composable<Route.LeadPipeline> { leadPipelineScreen(navController, toSection) }
    composable<Route.AddLead> { addLeadScreen(navController) }
    composable<Route.Marketing> { marketingScreen(navController) }
    composable<Route.MyShoots> { myShootsScreen(navController) }
    composable<Route.EditingQueue> { editingQueueScreen(navController) }
    composable<Route.TeamManagement> { teamManagementScreen(navController) }
    composable<Route.Invoices> { invoicesScreen(navController) }
    composable<Route.Transactions> { transactionsScreen(navController) }

    // ── Bookings ─────────────────────────────────────────────────────────────
    composable<Route.Bookings> {
        bookingsScreen(navController, toSection)
    }

    // ── Bookings list ────────────────────────────────────────────────────────
    composable<Route.BookingsList> {
        bookingsListScreen(
            navController = navController,
            toSection     = toSection,
        )
    }

    // ── Project ─────────────────────────────────────────────────────────────────────
    composable<Route.Project> {
        projectScreen(navController)
    }

    // ── Global Job Settings ─────────────────────────────────────────────────────────
    composable<Route.GlobalJobSettings> {
        globalJobSettingsScreen(navController)
    }

    // ── Settings ─────────────────────────────────────────────────────────────
    composable<Route.Settings> { settingsScreen(navController) }

    // ── Quotes ───────────────────────────────────────────────────────────────
    composable<Route.Quotes> { quotesScreen(navController) }

    // ── Analytics ────────────────────────────────────────────────────────────
    composable<Route.Analytics> { analyticsScreen(navController) }
    // These analytics screens, like most here, get only navController and no callback, so any
    // navigation out of them goes through the controller.
    composable<Route.OperatingExpenses> { operatingExpensesScreen(navController) }
    composable<Route.ProfitLoss> { profitLossScreen(navController) }
    composable<Route.CrewPerformance> { crewPerformanceScreen(navController) }
    composable<Route.ProjectExpenses> { projectExpensesScreen(navController) }
}
