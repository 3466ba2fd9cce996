package com.evradex.wc.presentation.navigation

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.evradex.wc.shared.model.UserRole
import com.evradex.wc.util.OverviewGate
import kotlinx.coroutines.flow.collectLatest

/**
 * An exhaustive when, so adding a role fails to compile until it gets a home.
 */
private fun roleHome(role: UserRole): Route = when (role) {
    UserRole.OWNER          -> Route.OwnerDashboard
    UserRole.LEAD_MANAGER   -> Route.LeadsOverview
    UserRole.PROJECT_MANAGER-> Route.Bookings
    UserRole.MARKETING      -> Route.Marketing
    UserRole.PHOTOGRAPHER,
    UserRole.VIDEOGRAPHER   -> Route.MyShoots
    UserRole.EDITOR,
    UserRole.PHOTO_EDITOR,
    UserRole.VIDEO_EDITOR   -> Route.EditingQueue
}

// Overview screens are shown only when the gate allows it; otherwise land on the list screen.
private fun resolveLanding(route: Route): Route {
    return when (route) {
        is Route.LeadsOverview -> if (OverviewGate.shouldShowOverview(OverviewGate.Section.LEADS)) Route.LeadsOverview else Route.LeadPipeline
        is Route.Bookings      -> if (OverviewGate.shouldShowOverview(OverviewGate.Section.BOOKINGS)) Route.Bookings else Route.BookingsList
        else -> route
    }
}

private fun markOverviewShown(landed: Route) {
    when (landed) {
        is Route.LeadsOverview -> OverviewGate.markShownToday(OverviewGate.Section.LEADS)
        is Route.Bookings      -> OverviewGate.markShownToday(OverviewGate.Section.BOOKINGS)
        else -> Unit
    }
}

private fun isAuthRoute(route: Route): Boolean = when (route) {
    Route.Welcome, Route.Register, Route.JoinTeam, Route.MemberLogin, Route.ForgotPassword -> true
    is Route.VerifyEmail,
    is Route.LoginOtp,                       -> true
    else                                     -> false
}

@Composable
fun WCNavigation() {
    val nav = rememberNavController()
    val ctx = LocalContext.current
    val sessionStore = remember { SessionStore(ctx) }
    var me by remember { mutableStateOf<Me?>(null) }
    var ready by remember { mutableStateOf(false) }

    LaunchedEffect(Unit) {
        ready = true
    }

    LaunchedEffect(ready) {
        if (ready) {
            // collectLatest cancels handling of an older session value once a newer one arrives.
            sessionStore.meFlow.collectLatest { m ->
                me = m
                // Before any entry exists, the graph's start destination is used, then Welcome.
                val cur: Route = nav.currentBackStackEntry?.destination?.route?.routeByQualifiedName()
                    ?: nav.graph.findStartDestination().route?.routeByQualifiedName()
                    ?: Route.Welcome

                if (m == null) {
                    if (!isAuthRoute(cur)) {
                        nav.navigate(Route.Welcome) {
                            launchSingleTop = true
                            // Welcome stays on the stack; anything above it is cleared.
                            popUpTo(Route.Welcome) { inclusive = false }
                        }
                    }
                } else {
                    if (isAuthRoute(cur)) {
                        // With no ownerId the user counts as their own owner, so the next branch
                        // only catches members of someone else's business.
                        val owner = m.ownerId ?: m.userId
                        val pending =
                            m.inviteAccepted == false ||
                                    m.approvalStatus?.equals("PENDING", ignoreCase = true) == true

                        // A pending invite or approval leaves the user on the current auth screen;
                        // a later session emission runs this check again.
                        if (pending) return@collectLatest

                        val nextBase: Route = when {
                            // The role must match a UserRole name exactly, case included, or
                            // valueOf throws.
                            m.inviteAccepted == true && !m.role.isNullOrBlank() ->
                                roleHome(UserRole.valueOf(m.role))

                            owner != m.userId -> Route.BusinessVerificationNotice

                            (m.businessId.isNullOrBlank() || m.onboardingComplete == false || m.approvalStatus.isNullOrBlank()) ->
                                Route.Onboarding

                            else -> Route.OwnerDashboard
                        }

                        // The overview gate is checked only after onboarding is complete;
                        // otherwise the base route is used unchanged.
                        val finalTarget = if (m.onboardingComplete == true) resolveLanding(nextBase) else nextBase
                        nav.navigate(finalTarget) {
                            // Welcome is removed too, so Back cannot return to the auth flow.
                            popUpTo(Route.Welcome) { inclusive = true }
                            launchSingleTop = true
                        }
                        // This marks the section only when its overview screen was actually the
                        // landing target.
                        if (m.onboardingComplete == true) markOverviewShown(finalTarget)
                    }
                }
            }
        }
    }

    val currentRoute: Route = nav.currentBackStackEntryFlow
        .collectAsState(initial = null)
        .value?.destination?.route
        ?.routeByQualifiedName()
        ?: Route.Welcome

    CompositionLocalProvider(LocalSessionStore provides sessionStore) {
        NavHost(
            navController = nav,
            startDestination = Route.Welcome,
            modifier = Modifier.fillMaxSize()
        ) {
        }
    }
}
