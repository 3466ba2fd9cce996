package com.evradex.wc.presentation.navigation

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.NavHostController
import androidx.navigation.toRoute

/**
 * Maps the current back stack entry to a Route. A null entry, or a destination matched by no
 * branch, falls back to Welcome. The branches are tried in order, and the first match wins.
 */
fun getCurrentRoute(backStackEntry: NavBackStackEntry?): Route =
    when {
        backStackEntry?.destination?.hasRoute<Route.Welcome>()          == true -> Route.Welcome
        backStackEntry?.destination?.hasRoute<Route.Register>()         == true -> Route.Register
        backStackEntry?.destination?.hasRoute<Route.JoinTeam>()         == true -> Route.JoinTeam
        backStackEntry?.destination?.hasRoute<Route.MemberLogin>()      == true -> Route.MemberLogin
        backStackEntry?.destination?.hasRoute<Route.ForgotPassword>()   == true -> Route.ForgotPassword
        // Routes that carry arguments are rebuilt with toRoute so their values survive. A true
        // match means the entry is non-null here.
        backStackEntry?.destination?.hasRoute<Route.VerifyEmail>()      == true ->
            backStackEntry.toRoute<Route.VerifyEmail>()
        backStackEntry?.destination?.hasRoute<Route.LoginOtp>()         == true ->
            backStackEntry.toRoute<Route.LoginOtp>()
        backStackEntry?.destination?.hasRoute<Route.OwnerDashboard>()   == true -> Route.OwnerDashboard
        backStackEntry?.destination?.hasRoute<Route.LeadsOverview>()    == true -> Route.LeadsOverview
        // LeadPipeline reports its parent tab, LeadsOverview, so the tab stays selected while this
        // screen is open.
        backStackEntry?.destination?.hasRoute<Route.LeadPipeline>()     == true -> Route.LeadsOverview
        backStackEntry?.destination?.hasRoute<Route.AddLead>()          == true -> {
            val lid = backStackEntry.toRoute<Route.AddLead>().leadId
            Route.AddLead(lid)
        }
        backStackEntry?.destination?.hasRoute<Route.Marketing>()        == true -> Route.Marketing
        backStackEntry?.destination?.hasRoute<Route.MyShoots>()         == true -> Route.MyShoots
        backStackEntry?.destination?.hasRoute<Route.EditingQueue>()     == true -> Route.EditingQueue
        backStackEntry?.destination?.hasRoute<Route.TeamManagement>()   == true -> Route.TeamManagement
        backStackEntry?.destination?.hasRoute<Route.Invoices>()         == true -> Route.Invoices
        // Transactions reports the Invoices tab in the same way.
        backStackEntry?.destination?.hasRoute<Route.Transactions>()     == true -> Route.Invoices
        backStackEntry?.destination?.hasRoute<Route.Bookings>()         == true -> Route.Bookings
        // BookingsList reports the Bookings tab.
        backStackEntry?.destination?.hasRoute<Route.BookingsList>()     == true -> Route.Bookings
        backStackEntry?.destination?.hasRoute<Route.Settings>()         == true -> Route.Settings
        backStackEntry?.destination?.hasRoute<Route.Analytics>()        == true -> Route.Analytics
        backStackEntry?.destination?.hasRoute<Route.OperatingExpenses>() == true -> Route.OperatingExpenses
        backStackEntry?.destination?.hasRoute<Route.ProfitLoss>() == true -> Route.ProfitLoss
        backStackEntry?.destination?.hasRoute<Route.CrewPerformance>() == true -> Route.CrewPerformance
        backStackEntry?.destination?.hasRoute<Route.ProjectExpenses>() == true ->
            Route.ProjectExpenses(backStackEntry.toRoute<Route.ProjectExpenses>().bookingId)
        backStackEntry?.destination?.hasRoute<Route.Project>() == true ->
            Route.Project(backStackEntry.toRoute<Route.Project>().bookingId)
        backStackEntry?.destination?.hasRoute<Route.GlobalJobSettings>() == true ->
            Route.GlobalJobSettings
        backStackEntry?.destination?.hasRoute<Route.Quotes>() == true -> {
            val q = backStackEntry.toRoute<Route.Quotes>()
            Route.Quotes(q.leadId, q.clientName, q.clientEmail, q.bookingId)
        }
        else -> Route.Welcome
    }

/**
 * Single-top tab navigation with state save/restore, popping back to the
 * graph's start destination.
 */
private fun NavHostController.navigateSingleTop(route: Route) {
    navigate(route) {
        // Popping to the start destination keeps tab switches from piling up on the stack. Saving
        // state lets restoreState bring back each tab's own stack.
        popUpTo(graph.startDestinationId) { saveState  = true }
        launchSingleTop = true
        restoreState    = true
    }
}

/**
 * Navigates to a bottom-nav tab's landing destination.
 *
 * Resolves [route] through [resolveLanding], marks the resolved target via
 * [markOverviewShown], then navigates to it with [navigateRaw].
 */
private fun navigateToLanding(navigateRaw: (Route) -> Unit, route: Route) {
    val target = resolveLanding(route)
    // The target is marked before navigating, so the mark already holds when the destination
    // opens.
    markOverviewShown(target)
    navigateRaw(target)
}

/**
 * NavHost content area: hosts AppNavHost in a clipped, full-size container.
 */
@Composable
private fun NavHostContent(
    navController: NavHostController,
    initialRoute: Route,
    navigateToTab: (Route) -> Unit,
) {
    // clipToBounds stops content from drawing outside the full-size area.
    AppNavHost(
        navController = navController,
        startDestination = initialRoute,
        onNavigateToTab = navigateToTab,
        modifier = Modifier.fillMaxSize().clipToBounds(),
    )
}
