/*
 * Registers three typed composable destinations on a NavGraphBuilder. Each one wires its screen's
 * positional callbacks to a pop of the shared NavHostController, a push of a new AddLead route, or
 * a lambda supplied by the caller. Tab changes and lead or booking navigation stay with the
 * caller. The lambdas are passed by position, so their order must match the screen's parameter
 * order.
 */
package com.evradex.wc.presentation.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import com.evradex.wc.presentation.screens.auth.ForgotPasswordScreen
import com.evradex.wc.presentation.screens.dashboard.DashboardScreen
import com.evradex.wc.presentation.screens.leads.LeadPipelineScreen

// Both callbacks of the forgot password screen return to the previous entry.
internal fun NavGraphBuilder.forgotPasswordDestination(navController: NavHostController) {
    composable<Route.ForgotPassword> {
        ForgotPasswordScreen(
            { navController.popBackStack() },
            { navController.popBackStack() },
        )
    }
}

// Dashboard shortcuts switch bottom-nav tabs, except "add lead", which pushes a full screen.
internal fun NavGraphBuilder.dashboardDestination(
    onNavigateToTab: (Route) -> Unit,
    navController: NavHostController,
) {
    composable<Route.Dashboard> {
        // The first and fifth callbacks both open the LeadPipeline tab.
        DashboardScreen(
            { onNavigateToTab(Route.LeadPipeline) },
            { onNavigateToTab(Route.Invoices) },
            { navController.navigate(Route.AddLead()) },
            { onNavigateToTab(Route.Bookings) },
            { onNavigateToTab(Route.LeadPipeline) },
            { onNavigateToTab(Route.Analytics) },
        )
    }
}

/**
 * Back pops and "add lead" pushes AddLead with its default arguments. The remaining three
 * callbacks hand their arguments unchanged to the caller's lambdas.
 */
internal fun NavGraphBuilder.leadPipelineDestination(
    navController: NavHostController,
    onLeadBooking: (leadId: String, clientName: String, clientEmail: String, bookingId: String) -> Unit,
    onBooking: (bookingId: String) -> Unit,
    onLead: (leadId: String) -> Unit,
) {
    composable<Route.LeadPipeline> {
        LeadPipelineScreen(
            { navController.popBackStack() },
            { navController.navigate(Route.AddLead()) },
            { leadId, clientName, clientEmail, bookingId ->
                onLeadBooking(leadId, clientName, clientEmail, bookingId)
            },
            { bookingId -> onBooking(bookingId) },
            { leadId -> onLead(leadId) },
        )
    }
}
