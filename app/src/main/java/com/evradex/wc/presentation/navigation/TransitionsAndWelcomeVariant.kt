/*
 * Sets up screen navigation: slide-and-fade screen transitions, helpers on NavHostController that
 * build typed Route values with their arguments, and the Welcome destination that hands remembered
 * callbacks to WelcomeScreen. Each transition pairs a fade with a horizontal slide, both on the
 * same 300 ms EaseOutQuart tween, so the two motions start and finish together. exitSlideOffset
 * gives a quarter of the width, negated: at fullWidth 1080 it returns -270, so an exiting screen
 * drifts 270 px left, and popExitTransition negates that again to slide 270 px right. Some helpers
 * add popUpTo options so earlier screens leave the back stack.
 */
package com.evradex.wc.presentation.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.core.EaseOutQuart
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.evradex.wc.presentation.screens.auth.WelcomeScreen

// ─── Transition constants ─────────────────────────────────────────────────────

private const val TRANSITION_DURATION_MS = 300

// ─── Slide offset helpers ─────────────────────────────────────────────────────

private fun exitSlideOffset(fullWidth: Int): Int = -fullWidth / 4

// ─── Enter transition ─────────────────────────────────────────────────────────

private fun AnimatedContentTransitionScope<NavBackStackEntry>.enterTransition(): EnterTransition =
    fadeIn(tween(TRANSITION_DURATION_MS, easing = EaseOutQuart)) +
            slideInHorizontally(
                tween(
                    TRANSITION_DURATION_MS,
                    easing = EaseOutQuart
                )
            ) { enterSlideOffset(it) }

// ─── Exit transition ──────────────────────────────────────────────────────────

private fun AnimatedContentTransitionScope<NavBackStackEntry>.exitTransition(): ExitTransition =
    fadeOut(tween(TRANSITION_DURATION_MS, easing = EaseOutQuart)) +
            slideOutHorizontally(
                tween(
                    TRANSITION_DURATION_MS,
                    easing = EaseOutQuart
                )
            ) { exitSlideOffset(it) }

// ─── Pop Enter transition ─────────────────────────────────────────────────────

private fun AnimatedContentTransitionScope<NavBackStackEntry>.popEnterTransition(): EnterTransition =
    fadeIn(tween(TRANSITION_DURATION_MS, easing = EaseOutQuart)) +
            slideInHorizontally(
                tween(
                    TRANSITION_DURATION_MS,
                    easing = EaseOutQuart
                )
            ) { exitSlideOffset(it) }

// ─── Pop Exit transition ──────────────────────────────────────────────────────

private fun AnimatedContentTransitionScope<NavBackStackEntry>.popExitTransition(): ExitTransition =
    fadeOut(tween(TRANSITION_DURATION_MS, easing = EaseOutQuart)) +
            slideOutHorizontally(
                tween(
                    TRANSITION_DURATION_MS,
                    easing = EaseOutQuart
                )
            ) { -exitSlideOffset(it) }

// ─── Navigation helpers ───────────────────────────────────────────────────────

private fun NavHostController.navigateToLoginOtp(email: String) =
    navigate(Route.LoginOtp(email))

/**
 * Pushes VerifyEmail on top of the current entry, so Back returns to the screen that called it.
 */
private fun NavHostController.navigateToVerifyEmail(email: String) =
    navigate(Route.VerifyEmail(email))

/**
 * Used after registration; the email travels as a route argument of VerifyEmail.
 */
private fun NavHostController.navigateToVerifyEmailPoppingRegister(email: String) =
    navigate(Route.VerifyEmail(email)) {
        // Inclusive pop removes Register and every entry above it when Register is on the back
        // stack, so Back from VerifyEmail skips the registration form.
        popUpTo(Route.Register) { inclusive = true }
    }

/**
 * Same as the Register variant, but the JoinTeam entry is removed instead.
 */
private fun NavHostController.navigateToVerifyEmailPoppingJoinTeam(email: String) =
    navigate(Route.VerifyEmail(email)) {
        popUpTo(Route.JoinTeam) { inclusive = true }
    }

/**
 * Receiver is NavOptionsBuilder, so this runs inside a navigate { } options block rather than on
 * the controller.
 */
private fun androidx.navigation.NavOptionsBuilder.clearBackStackOptions() {
    // Pops by the numeric destination ID 0, including that entry, before the new destination is
    // added.
    popUpTo(0) { inclusive = true }
}

/**
 * bookingId is nullable, so Quotes can open for a lead without a booking.
 */
private fun NavHostController.navigateToQuotes(
    leadId: String, clientName: String, clientEmail: String, bookingId: String?
) = navigate(Route.Quotes(leadId, clientName, clientEmail, bookingId))

private fun NavHostController.navigateToProject(bookingId: String) =
    navigate(Route.Project(bookingId))

private fun NavHostController.navigateToAddLead(leadId: String) =
    navigate(Route.AddLead(leadId))

/**
 * Also an options block for navigate { }.
 */
private fun androidx.navigation.NavOptionsBuilder.clearBackStackToAddLead() {
    // The typed popUpTo matches by the AddLead route class, whatever leadId the entry carries.
    popUpTo<Route.AddLead> { inclusive = true }
}

/**
 * Parameters arrive as lead, booking, name, email and are reordered to the Route.Quotes order;
 * bookingId is non-null here.
 */
private fun NavHostController.navigateToQuotesFromBooking(
    leadId: String,
    bookingId: String,
    clientName: String,
    clientEmail: String
) = navigate(Route.Quotes(leadId, clientName, clientEmail, bookingId))

private fun NavHostController.navigateToProjectExpenses(bookingId: String) =
    navigate(Route.ProjectExpenses(bookingId))

/**
 * No pop options, so the expenses entry stays below the new Project entry.
 */
private fun NavHostController.navigateToProjectFromExpenses(bookingId: String) =
    navigate(Route.Project(bookingId))

private fun NavHostController.navigateToProjectExpensesFromBooking(bookingId: String) =
    navigate(Route.ProjectExpenses(bookingId))

/**
 * Same mapping as navigateToQuotesFromBooking, with bookingId before the client fields.
 */
private fun NavHostController.navigateToQuotesFromBookingView(
    leadId: String,
    bookingId: String,
    clientName: String,
    clientEmail: String
) = navigate(Route.Quotes(leadId, clientName, clientEmail, bookingId))

// ═══════════════════════════════════════════════════════════════════════════════
// Screen Composables
// ═══════════════════════════════════════════════════════════════════════════════

@Composable
private fun WelcomeDestination(
    navController: NavHostController,
    animatedScope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    // Keyed on navController, so the lambda is only rebuilt when the controller instance changes;
    // WelcomeScreen then keeps getting the same reference across recompositions.
    val onLoginOtp = remember(navController) {
        { email: String -> navController.navigateToLoginOtp(email) }
    }
    val onVerifyEmail = remember(navController) {
        { email: String -> navController.navigateToVerifyEmail(email) }
    }
    // Register takes no arguments, so the route object is passed directly.
    val onRegister = remember(navController) {
        { navController.navigate(Route.Register) }
    }
    val onMemberLogin = remember(navController) {
        { navController.navigate(Route.MemberLogin) }
    }
    val onForgotPassword = remember(navController) {
        { navController.navigate(Route.ForgotPassword) }
    }
    // Email values come from WelcomeScreen through the two String callbacks; the other three
    // navigate without arguments.
    WelcomeScreen(
        onNavigateToLoginOtp = onLoginOtp,
        onNavigateToVerifyEmail = onVerifyEmail,
        onNavigateToRegister   = onRegister,
        onNavigateToMemberLogin = onMemberLogin,
        onNavigateToForgotPassword = onForgotPassword
    )
}
