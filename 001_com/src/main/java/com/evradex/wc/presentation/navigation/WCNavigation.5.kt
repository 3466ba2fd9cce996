package com.evradex.wc.presentation.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.compose.composable
import com.evradex.wc.presentation.screens.auth.RegisterScreen
import com.evradex.wc.presentation.screens.auth.WelcomeScreen
import com.evradex.wc.util.LeadFocusManager

// Navigate to VerifyEmail, clearing JoinTeam from back stack
private fun NavHostController.navigateToVerifyEmailAndClearJoinTeam(email: String) = navigate(Route.VerifyEmail(email)) {
    // Inclusive pop drops JoinTeam itself, so Back from VerifyEmail skips the join screen and goes
    // to the entry below it.
    popUpTo(Route.JoinTeam) { inclusive = true }
}



// Navigate to LoginOtp (no back stack clearing)
private fun NavHostController.navigateToLoginOtp(email: String) = navigate(Route.LoginOtp(email))

// Navigate to VerifyEmail (no back stack clearing)
private fun NavHostController.navigateToVerifyEmail(email: String) = navigate(Route.VerifyEmail(email))

// PopUpTo root for logout
private fun NavOptionsBuilder.popUpToRoot() = popUpTo(0) { inclusive = true }

// Focus a lead in pipeline
private fun focusLeadAndOpenPipeline(toSection: (Route) -> Unit, leadId: String) {
    // Focus is requested before the section switch, so it is already pending when LeadPipeline is
    // shown.
    LeadFocusManager.requestFocus(leadId)
    toSection(Route.LeadPipeline)
}

// Navigate to Quotes
private fun NavHostController.navigateToQuotes(
    leadId: String,
    clientName: String,
    clientEmail: String,
    bookingId: String?
) = navigate(Route.Quotes(leadId, clientName, clientEmail, bookingId))

// Navigate to Project
private fun NavHostController.navigateToProject(bookingId: String) = navigate(Route.Project(bookingId))

// Navigate to AddLead
private fun NavHostController.navigateToAddLead(leadId: String) = navigate(Route.AddLead(leadId))

// PopUpTo AddLead, removing it from the back stack
private fun NavOptionsBuilder.popUpToAddLead() = popUpTo(Route.AddLead::class) { inclusive = true }

// Navigate to Quotes (with params in different order for booking flow)
// NOTE: This uses (leadId, bookingId, clientName, clientEmail) param order — call with care.
private fun NavHostController.navigateToQuotesReordered(
    leadId: String,
    bookingId: String,
    clientName: String,
    clientEmail: String
) = navigate(Route.Quotes(leadId, clientName, clientEmail, bookingId))

// Navigate to Project
private fun NavHostController.navigateToProject2(bookingId: String) = navigate(Route.Project(bookingId))

// Navigate to ProjectExpenses
private fun NavHostController.navigateToProjectExpenses(bookingId: String) = navigate(Route.ProjectExpenses(bookingId))

// Navigate to Project (no back stack clear)
private fun NavHostController.navigateToProject3(bookingId: String) = navigate(Route.Project(bookingId))

// Navigate to ProjectExpenses (no back stack clear)
private fun NavHostController.navigateToProjectExpenses2(bookingId: String) = navigate(Route.ProjectExpenses(bookingId))

// Navigate to Quotes (duplicate)
// NOTE: This uses (leadId, bookingId, clientName, clientEmail) param order — call with care.
private fun NavHostController.navigateToQuotesReordered2(
    leadId: String,
    bookingId: String,
    clientName: String,
    clientEmail: String
) = navigate(Route.Quotes(leadId, clientName, clientEmail, bookingId))

/**
 * Each destination is keyed by its Route type; entries that take an email carry it as a route
 * argument.
 */
fun NavGraphBuilder.wcNavGraph(navController: NavHostController) {

    composable<Route.Welcome> {
            // These routes push without popping, so Welcome stays on the back stack and Back
            // returns to it.
            WelcomeScreen(
            onNavigateToLoginOtp = { navController.navigate(Route.LoginOtp(it)) },
            onNavigateToVerifyEmail = { navController.navigate(Route.VerifyEmail(it)) },
            onNavigateToRegister = { navController.navigate(Route.Register) },
            onNavigateToMemberLogin = { navController.navigate(Route.MemberLogin) },
            onNavigateToForgotPassword = { navController.navigate(Route.ForgotPassword) }
        )
    }
    // ── Register ──
    composable<Route.Register> {
            // Login and Back both pop rather than pushing a route, so no second copy of the
            // previous screen is stacked.
            RegisterScreen(
            onNavigateToVerifyEmail = { email ->
                navController.navigate(Route.VerifyEmail(email)) {
                    // Removing Register as well means Back from VerifyEmail skips the finished
                    // form and goes to whatever opened Register.
                    popUpTo(Route.Register) { inclusive = true }
                }
            },
            onNavigateBack = { navController.popBackStack() },
            onNavigateToLogin = { navController.popBackStack() }
        )
    }
}
