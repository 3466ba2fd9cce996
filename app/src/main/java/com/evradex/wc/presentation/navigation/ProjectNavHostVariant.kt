/*
 * Builds the navigation graph that maps each typed Route to its screen composable. Route arguments
 * travel inside the route objects: navigate pushes an instance, and the destination reads it back
 * with toRoute. Only the project screen pushes other destinations (expenses, quotes and global job
 * settings). Every screen's onBack pops the shared controller's back stack, returning to whatever
 * entry was below it.
 */
package com.evradex.wc.presentation.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.toRoute
import com.evradex.wc.presentation.screens.analytics.AnalyticsScreen
import com.evradex.wc.presentation.screens.expenses.ProjectExpensesScreen
import com.evradex.wc.presentation.screens.globalsettings.GlobalJobSettingsScreen
import com.evradex.wc.presentation.screens.project.ProjectScreen
import com.evradex.wc.presentation.screens.quotes.QuoteScreen
import com.evradex.wc.presentation.screens.settings.SettingsScreen

/**
 * Callers may pass their own controller; the default is remembered so it survives recomposition.
 * The caller chooses startDestination among the routes registered below.
 */
@Composable
fun AppNavHost(
    navController: NavHostController = rememberNavController(),
    startDestination: Route,
) {
    NavHost(
        navController = navController,
        startDestination = startDestination
    ) {
        composable<Route.Project> {
            // The quotes callback receives leadId, bookingId, clientName, clientEmail, but
            // Route.Quotes takes bookingId last, so the values are reordered when building the
            // route. The inner it passed to Route.ProjectExpenses is that callback's own argument,
            // not this back stack entry.
            ProjectScreen(
                bookingId = it.toRoute<Route.Project>().bookingId,
                onBack = { navController.popBackStack() },
                onNavigateToExpenses = { navController.navigate(Route.ProjectExpenses(it)) },
                onNavigateToQuotes = { leadId, bookingId, clientName, clientEmail ->
                    navController.navigate(Route.Quotes(leadId, clientName, clientEmail, bookingId))
                },
                onNavigateToGlobalJobSettings = { navController.navigate(Route.GlobalJobSettings) }
            )
        }
        composable<Route.GlobalJobSettings> {
            GlobalJobSettingsScreen(onBack = { navController.popBackStack() })
        }
        composable<Route.Settings> {
            SettingsScreen(onBack = { navController.popBackStack() })
        }
        composable<Route.Quotes> {
            // toRoute rebuilds the Route.Quotes instance that the project screen pushed, using
            // this back stack entry's arguments.
            val args = it.toRoute<Route.Quotes>()
            QuoteScreen(
                leadId = args.leadId,
                clientName = args.clientName,
                clientEmail = args.clientEmail,
                bookingId = args.bookingId,
                onBack = { navController.popBackStack() }
            )
        }
        composable<Route.Analytics> {
            AnalyticsScreen(
                onBack = { navController.popBackStack() }
            )
        }
        composable<Route.ProjectExpenses> {
            // This bookingId is the value the project screen passed to onNavigateToExpenses.
            val bookingId = it.toRoute<Route.ProjectExpenses>().bookingId
            ProjectExpensesScreen(
                bookingId = bookingId,
                onBack = { navController.popBackStack() }
            )
        }
    }
}
