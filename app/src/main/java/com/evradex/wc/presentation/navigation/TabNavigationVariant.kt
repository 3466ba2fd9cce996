/*
 * Maps navigation back stack entries to typed Route values, switches between tabs, and hosts
 * AppNavHost. getCurrentRoute checks the entry's destination against each Route type with hasRoute
 * and returns the matching route. Routes that carry arguments are read back from the entry with
 * toRoute. navigateToTab pops back to the graph's start destination and saves and restores state,
 * and navHostContent passes its tab callback on to AppNavHost.
 */
package com.evradex.wc.presentation.navigation

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.hasRoute
import androidx.navigation.toRoute

// Resolves the route of the given back stack entry; falls back to Welcome when unknown.
fun getCurrentRoute(backStackEntry: NavBackStackEntry?): Route {
    // A null entry, such as before any destination is shown, gives Welcome rather than null.
    if (backStackEntry == null) return Route.Welcome
    val dest = backStackEntry.destination
    return when {
        dest.hasRoute<Route.Welcome>()          -> Route.Welcome
        dest.hasRoute<Route.Register>()         -> Route.Register
        dest.hasRoute<Route.JoinTeam>()         -> Route.JoinTeam
        dest.hasRoute<Route.MemberLogin>()      -> Route.MemberLogin
        dest.hasRoute<Route.ForgotPassword>()   -> Route.ForgotPassword
        // Routes with arguments are decoded from the entry so their values are kept; argument-free
        // routes return the shared object.
        dest.hasRoute<Route.VerifyEmail>()      -> backStackEntry.toRoute<Route.VerifyEmail>()
        dest.hasRoute<Route.LoginOtp>()         -> backStackEntry.toRoute<Route.LoginOtp>()
        dest.hasRoute<Route.OwnerDashboard>()   -> Route.OwnerDashboard
        dest.hasRoute<Route.LeadPipeline>()     -> Route.LeadPipeline
        // Only leadId is copied into a fresh AddLead.
        dest.hasRoute<Route.AddLead>()          -> Route.AddLead(backStackEntry.toRoute<Route.AddLead>().leadId)
        dest.hasRoute<Route.Marketing>()        -> Route.Marketing
        dest.hasRoute<Route.MyShoots>()         -> Route.MyShoots
        dest.hasRoute<Route.EditingQueue>()     -> Route.EditingQueue
        dest.hasRoute<Route.TeamManagement>()   -> Route.TeamManagement
        dest.hasRoute<Route.Invoices>()         -> Route.Invoices
        dest.hasRoute<Route.Bookings>()         -> Route.Bookings
        dest.hasRoute<Route.Settings>()         -> Route.Settings
        dest.hasRoute<Route.Analytics>()        -> Route.Analytics
        dest.hasRoute<Route.ProjectExpenses>()  -> Route.ProjectExpenses(backStackEntry.toRoute<Route.ProjectExpenses>().bookingId)
        dest.hasRoute<Route.Project>()          -> Route.Project(backStackEntry.toRoute<Route.Project>().bookingId)
        dest.hasRoute<Route.GlobalJobSettings>()-> Route.GlobalJobSettings
        // Quotes is rebuilt from all four of its decoded fields.
        dest.hasRoute<Route.Quotes>() -> {
            val q = backStackEntry.toRoute<Route.Quotes>()
            Route.Quotes(q.leadId, q.clientName, q.clientEmail, q.bookingId)
        }
        else                                    -> Route.Welcome
    }
}

private fun navigateToTab(navController: NavHostController, tab: Route) {
    navController.navigate(tab) {
        // Switching from tab A to tab B pops A's screens back to the start destination and saves
        // them, so A's stack comes back when A is chosen again.
        popUpTo(navController.graph.startDestinationId) { saveState = true }
        // Reselecting the tab on top reuses its entry instead of stacking a second copy.
        launchSingleTop = true
        restoreState    = true
    }
}

/**
 * Fills the available space and clips the host so nothing is drawn outside its bounds.
 */
@Composable
private fun navHostContent(
    navController:       NavHostController,
    startDestination:    Route,
    onNavigateToTab:     (Route) -> Unit,
) = AppNavHost(
    navController        = navController,
    startDestination     = startDestination,
    onNavigateToTab      = onNavigateToTab,
    modifier             = Modifier.fillMaxSize().clipToBounds()
)
