/*
 * Turns each destination into its screen composable and wires that screen's callbacks to the
 * NavHostController. Each function receives the controller, the animated content scope and the
 * back stack entry, and does not render or navigate on its own. Most screens go back by popping
 * the back stack. The add-lead destination reads its typed route arguments, and the invoice and
 * booking screens pass ids to shared booking-navigation helpers.
 */
package com.evradex.wc.presentation.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import com.evradex.wc.presentation.screens.bookings.BookingScreen

/* ══ Composable destinations of the app nav host ══ */

@Composable
private fun addLeadDestination(
    navController: NavHostController,
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry,
) {
    // toRoute rebuilds the typed Route.AddLead from the entry's saved arguments, so leadId is
    // whatever the caller put into the route.
    val route = backStackEntry.toRoute<Route.AddLead>()
    // onBack navigates to LeadPipeline with its nav options rather than popping, while onSaved
    // pops back to whichever screen opened this one.
    com.evradex.wc.presentation.screens.leads.AddLeadScreen(
        onBack = { navController.navigate(Route.LeadPipeline) { leadPipelineNavOptions(this) } },
        onSaved = { navController.popBackStack() },
        // An empty lead id means a new lead is being added.
        leadId = route.leadId.ifEmpty { null },
    )
}

@Composable
private fun marketingDestination(
    navController: NavHostController,
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry,
) {
    com.evradex.wc.presentation.screens.marketing.MarketingScreen(
        onBack = { navController.popBackStack() },
        onAddLead = { navController.navigate(Route.AddLead()) },
    )
}

@Composable
private fun photographerDestination(
    navController: NavHostController,
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry,
) {
    com.evradex.wc.presentation.screens.photographer.PhotographerScreen(
        onBack = { navController.popBackStack() },
    )
}

@Composable
private fun editorDestination(
    navController: NavHostController,
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry,
) {
    com.evradex.wc.presentation.screens.editor.EditorScreen(
        onBack = { navController.popBackStack() },
    )
}

@Composable
private fun teamDestination(
    navController: NavHostController,
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry,
) {
    com.evradex.wc.presentation.screens.team.TeamScreen(
        onBack = { navController.popBackStack() },
    )
}

@Composable
private fun invoiceDestination(
    navController: NavHostController,
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry,
) {
    // The four values from onBookingCreated are passed unchanged to navigateToBookingFromLead,
    // which decides the booking route.
    com.evradex.wc.presentation.screens.invoices.InvoiceScreen(
        onBack = { navController.popBackStack() },
        onBookingCreated = { leadId, bookingId, clientName, clientEmail ->
            navigateToBookingFromLead(
                navController = navController,
                leadId = leadId,
                bookingId = bookingId,
                clientName = clientName,
                clientEmail = clientEmail,
            )
        },
    )
}

@Composable
private fun bookingDestination(
    navController: NavHostController,
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry,
) {
    // Both detail and edit callbacks pass only the booking id, leaving route building to their
    // navigation helpers.
    BookingScreen(
        onBack = { navController.popBackStack() },
        onOpenDetail = { bookingId ->
            navigateToBookingDetail(navController, bookingId)
        },
        onOpenEdit = { bookingId ->
            navigateToBookingEdit(navController, bookingId)
        },
    )
}
