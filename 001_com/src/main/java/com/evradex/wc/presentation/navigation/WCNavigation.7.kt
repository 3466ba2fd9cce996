package com.evradex.wc.presentation.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import com.evradex.wc.presentation.screens.dashboard.DashboardScreen
import com.evradex.wc.presentation.screens.leads.LeadOverviewScreen
import com.evradex.wc.presentation.screens.leads.LeadPipelineScreen

// Destination contents for the dashboard, lead overview and lead pipeline
// screens of the graph built in AppNavHost. The lead and booking handlers
// they call (openLeadSection, openLeadWithBooking, openBooking, openLead)
// are declared alongside AppNavHost.

@Composable
private fun DashboardDestination(onNavigateToTab: (Route) -> Unit, navController: NavHostController) {
    // Arguments are positional, so their order must match DashboardScreen's parameters. The first
    // and fifth both open LeadsOverview. Each lambda is remembered with the value it captures as
    // its key, so recomposition reuses the same instance until that value changes.
    DashboardScreen(
        remember(onNavigateToTab) { { onNavigateToTab(Route.LeadsOverview) } },
        remember(onNavigateToTab) { { onNavigateToTab(Route.Invoices) } },
        remember(navController) { { navController.navigate(Route.AddLead()) } },
        remember(onNavigateToTab) { { onNavigateToTab(Route.Bookings) } },
        remember(onNavigateToTab) { { onNavigateToTab(Route.LeadsOverview) } },
        remember(onNavigateToTab) { { onNavigateToTab(Route.Analytics) } },
    )
}

@Composable
private fun LeadOverviewDestination(navController: NavHostController, toSection: (Route) -> Unit) {
    // Back pops the stack, while the pipeline and lead entries go through toSection.
    LeadOverviewScreen(
        remember(navController) { { navController.popBackStack() } },
        remember(toSection) { { toSection(Route.LeadPipeline) } },
        remember(toSection) { { leadId: String -> openLeadSection(toSection, leadId) } },
    )
}

@Composable
private fun LeadPipelineDestination(navController: NavHostController, toSection: (Route) -> Unit) {
    LeadPipelineScreen(
        remember(navController) { { navController.popBackStack() } },
        remember(toSection) { { toSection(Route.LeadsOverview) } },
        remember(navController) { { navController.navigate(Route.AddLead()) } },
        remember(navController) {
            { leadId: String, clientName: String, clientEmail: String, bookingId: String ->
                openLeadWithBooking(navController, leadId, clientName, clientEmail, bookingId)
            }
        },
        remember(navController) { { bookingId: String -> openBooking(navController, bookingId) } },
        remember(navController) { { leadId: String -> openLead(navController, leadId) } },
    )
}
