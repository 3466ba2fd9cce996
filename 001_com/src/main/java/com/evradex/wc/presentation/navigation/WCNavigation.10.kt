package com.evradex.wc.presentation.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import com.evradex.wc.presentation.screens.analytics.AnalyticsScreen
import com.evradex.wc.presentation.screens.crew.CrewPerformanceScreen
import com.evradex.wc.presentation.screens.expenses.ProjectExpensesScreen
import com.evradex.wc.presentation.screens.operating.OperatingExpenseScreen
import com.evradex.wc.presentation.screens.pnl.ProfitLossScreen
import com.evradex.wc.presentation.screens.quotes.QuoteScreen

// Composable destinations for the quotes, analytics, operating expenses, profit and loss,
// crew performance and project expenses screens, each wired to the nav controller.
@Composable
private fun AnimatedContentScope.QuotesDestination(
    navController: NavHostController,
    backStackEntry: NavBackStackEntry,
) {
    // toRoute rebuilds the typed route from this entry's arguments, so it only fits an entry that
    // was navigated to with Route.Quotes.
    val route = backStackEntry.toRoute<Route.Quotes>()
    QuoteScreen(
        leadId       = route.leadId,
        clientName   = route.clientName,
        clientEmail  = route.clientEmail,
        bookingId    = route.bookingId,
        onNavigateUp = remember(navController) { { navController.popBackStack() } },
    )
}

@Composable
private fun AnimatedContentScope.AnalyticsDestination(
    navController: NavHostController,
    it: NavBackStackEntry,
) {
    // remember keyed on navController keeps one callback instance across recompositions, so the
    // screen gets a stable parameter; a new lambda is built only when the controller itself
    // changes.
    AnalyticsScreen(onNavigateUp = remember(navController) { { navController.popBackStack() } })
}

@Composable
private fun AnimatedContentScope.OperatingExpensesDestination(
    navController: NavHostController,
    it: NavBackStackEntry,
) {
    OperatingExpenseScreen(onNavigateUp = remember(navController) { { navController.popBackStack() } })
}

@Composable
private fun AnimatedContentScope.ProfitLossDestination(
    navController: NavHostController,
    it: NavBackStackEntry,
) {
    // Going to expenses pushes OperatingExpenses on top of this entry, so popping back from there
    // returns to profit and loss.
    ProfitLossScreen(
        onNavigateUp             = remember(navController) { { navController.popBackStack() } },
        onNavigateToExpenses    = remember(navController) { { navController.navigate(Route.OperatingExpenses) } },
    )
}

@Composable
private fun AnimatedContentScope.CrewPerformanceDestination(
    navController: NavHostController,
    it: NavBackStackEntry,
) {
    CrewPerformanceScreen(onNavigateUp = remember(navController) { { navController.popBackStack() } })
}

@Composable
private fun AnimatedContentScope.ProjectExpensesDestination(
    navController: NavHostController,
    backStackEntry: NavBackStackEntry,
) {
    // bookingId comes from the navigation arguments, not from screen state.
    val route = backStackEntry.toRoute<Route.ProjectExpenses>()
    ProjectExpensesScreen(
        bookingId    = route.bookingId,
        onNavigateUp = remember(navController) { { navController.popBackStack() } },
    )
}
