package com.evradex.wc.presentation.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.toRoute
import com.evradex.wc.presentation.screens.bookings.BookingScreen
import com.evradex.wc.presentation.screens.bookings.BookingsOverviewScreen
import com.evradex.wc.presentation.screens.globalsettings.GlobalJobSettingsScreen
import com.evradex.wc.presentation.screens.project.ProjectScreen
import com.evradex.wc.presentation.screens.settings.SettingsScreen

/**
 * Moving to the full list goes through the caller's toSection rather than navController, so the
 * caller decides how sections replace each other.
 */
private fun NavGraphBuilder.bookingsOverviewDestination(
    navController: NavHostController,
    toSection: (Route) -> Unit,
) = composable<Route.Bookings> {
    BookingsOverviewScreen(
        onBack = { navController.popBackStack() },
        onViewAllBookings = { toSection(Route.BookingsList) },
        onStartProject = { bookingId -> openProjectFromBookings(navController, bookingId) },
    )
}

/**
 * The overview and the list reach each other only through toSection, never by pushing onto this
 * back stack.
 */
private fun NavGraphBuilder.bookingDestination(
    navController: NavHostController,
    toSection: (Route) -> Unit,
) = composable<Route.BookingsList> {
    BookingScreen(
        onBack = { navController.popBackStack() },
        onBackToOverview = { toSection(Route.Bookings) },
        onStartProject = { bookingId -> openProjectFromBooking(navController, bookingId) },
        onOpenBooking = { bookingId -> openProjectDetails(navController, bookingId) },
    )
}

/**
 * The booking id is read from the typed route arguments, so any navigation to Route.Project must
 * carry bookingId.
 */
private fun NavGraphBuilder.projectDestination(navController: NavHostController) = composable<Route.Project> { backStackEntry ->
    val route = backStackEntry.toRoute<Route.Project>()
    ProjectScreen(
        bookingId = route.bookingId,
        onBack = { navController.popBackStack() },
        onOpenFullBooking = { bookingId -> openBookingDetails(navController, bookingId) },
        onCreateLead = { leadId, bookingId, clientName, clientEmail ->
            openNewLead(
                navController = navController,
                leadId = leadId,
                bookingId = bookingId,
                clientName = clientName,
                clientEmail = clientEmail,
            )
        },
        onOpenGlobalSettings = { navController.navigate(Route.GlobalJobSettings) },
    )
}

private fun NavGraphBuilder.globalJobSettingsDestination(navController: NavHostController) =
    composable<Route.GlobalJobSettings> {
        GlobalJobSettingsScreen(
            onBack = { navController.popBackStack() },
        )
    }

private fun NavGraphBuilder.settingsDestination(navController: NavHostController) = composable<Route.Settings> {
    SettingsScreen(
        onBack = { navController.popBackStack() },
    )
}
