package com.evradex.wc.presentation.navigation

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.EaseOutQuart
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import com.evradex.wc.presentation.components.WCPermanentSidebar
import com.evradex.wc.presentation.theme.AppTheme
import com.evradex.wc.shared.model.UserRole
import kotlinx.coroutines.launch

/**
 * Default transition duration for all navigation animations.
 */
private const val NAV_DURATION = 300

// ─────────────────────────────────────────────
// Main App Navigation Surface
// ─────────────────────────────────────────────

@Composable
private fun NavigationSurface(
    currentRoute: Route,
    navController: NavHostController,
    initialRoute: Route?,
    navigateToTab: (Route) -> Unit,
    scope: kotlinx.coroutines.CoroutineScope,
    authRepository: com.evradex.wc.domain.repository.AuthRepository,
    isSidebarCollapsed: MutableState<Boolean>,
) {
    Surface {
        Box(modifier = Modifier.fillMaxSize()) {
            // Auth routes get the bare nav host; all other routes are wrapped in the sidebar.
            if (isAuthRoute(currentRoute)) {
                AppNavHost(
                    navController = navController,
                    startDestination = initialRoute,
                    onNavigateToTab = navigateToTab
                )
            } else {
                // Both branches pass the same navController, so its back stack outlives a switch
                // between them.
                WCPermanentSidebar(
                    currentRoute = currentRoute,
                    isCollapsed = isSidebarCollapsed.value,
                    onToggleCollapse = { isSidebarCollapsed.value = !isSidebarCollapsed.value },
                    onNavigateToTab = navigateToTab,
                    onLogout = {
                        scope.launch {
                            authRepository.logout()
                        }
                    },
                    content = {
                        AppNavHost(
                            navController = navController,
                            startDestination = initialRoute,
                            onNavigateToTab = navigateToTab
                        )
                    }
                )
            }
        }
    }
}

/**
 * The state is read where this is called, so that caller is the scope recomposed on change.
 */
private fun readNavBackStackEntry(
    navBackStackEntry: androidx.compose.runtime.State<androidx.navigation.NavBackStackEntry?>
) = navBackStackEntry.value

private fun readSidebarCollapsed(isSidebarCollapsed: MutableState<Boolean>): Boolean =
    isSidebarCollapsed.value

private fun writeSidebarCollapsed(
    isSidebarCollapsed: MutableState<Boolean>,
    collapsed: Boolean
) {
    isSidebarCollapsed.value = collapsed
}

private fun readCurrentUser(
    currentUserState: androidx.compose.runtime.State<com.evradex.wc.shared.model.User?>
) = currentUserState.value

private fun readLastKnownRole(
    lastKnownRole: MutableState<UserRole?>
): UserRole? = lastKnownRole.value

private fun writeLastKnownRole(
    lastKnownRole: MutableState<UserRole?>,
    role: UserRole?
) {
    lastKnownRole.value = role
}

private fun readIsLoggedIn(
    isLoggedIn: androidx.compose.runtime.State<Boolean>
) = isLoggedIn.value

private fun readAppTheme(
    appTheme: androidx.compose.runtime.State<AppTheme>
) = appTheme.value

// ─────────────────────────────────────────────
// Navigation Helpers
// ─────────────────────────────────────────────

/**
 * Navigates to the landing route for [role] (resolved via [resolveLanding]),
 * clearing the entire back stack.
 */
private fun navigateToRoleHome(navController: NavHostController, role: UserRole) {
    val target = resolveLanding(roleHome(role))
    markOverviewShown(target)
    navController.navigate(target) {
        // Pops every entry including the graph root, so Back from the role home leaves the app
        // instead of returning to the login flow.
        popUpTo(0) { inclusive = true }
    }
}

/**
 * Navigates to a tab root from the sidebar. Unlike [navigateToRoleHome], this uses
 * `popUpTo(graph.startDestinationId) { saveState = true }` + `restoreState = true`,
 * so every tab keeps its own back-stack when you switch away and back again.
 */
private fun navigateToTab(navController: NavHostController, route: Route) {
    navController.navigate(route) {
        // Saving state on the way out and restoring it on the way in keeps each tab's own back
        // stack across switches.
        popUpTo(navController.graph.startDestinationId) {
            saveState = true
        }
        // Reselecting the current tab then reuses the top entry instead of stacking a duplicate.
        launchSingleTop = true
        restoreState = true
    }
}

// ─────────────────────────────────────────────
// Page Transitions - horizontal slide + fade
// ─────────────────────────────────────────────

private fun androidx.compose.animation.AnimatedContentTransitionScope<*>.enterFromRight():
        EnterTransition {
    // Fade and slide share the same duration and easing so both finish together.
    return fadeIn(
        animationSpec = tween(NAV_DURATION, easing = EaseOutQuart),
        initialAlpha = 0f
    ) + slideInHorizontally(
        animationSpec = tween(NAV_DURATION, easing = EaseOutQuart),
        initialOffsetX = { fullWidth -> fullWidth / 4 }
    )
}

private fun androidx.compose.animation.AnimatedContentTransitionScope<*>.exitToLeft():
        ExitTransition {
    // Mirror of enterFromRight: fades out while moving a quarter width to the left.
    return fadeOut(
        animationSpec = tween(NAV_DURATION, easing = EaseOutQuart),
        targetAlpha = 0f
    ) + slideOutHorizontally(
        animationSpec = tween(NAV_DURATION, easing = EaseOutQuart),
        targetOffsetX = { fullWidth -> -fullWidth / 4 }
    )
}

private fun androidx.compose.animation.AnimatedContentTransitionScope<*>.enterFromLeft():
        EnterTransition {
    // Same shape as enterFromRight with the offset negated, entering from the left.
    return fadeIn(
        animationSpec = tween(NAV_DURATION, easing = EaseOutQuart),
        initialAlpha = 0f
    ) + slideInHorizontally(
        animationSpec = tween(NAV_DURATION, easing = EaseOutQuart),
        initialOffsetX = { fullWidth -> -fullWidth / 4 }
    )
}

private fun androidx.compose.animation.AnimatedContentTransitionScope<*>.exitToRight():
        ExitTransition {
    // Same shape as exitToLeft with the offset negated, leaving to the right.
    return fadeOut(
        animationSpec = tween(NAV_DURATION, easing = EaseOutQuart),
        targetAlpha = 0f
    ) + slideOutHorizontally(
        animationSpec = tween(NAV_DURATION, easing = EaseOutQuart),
        targetOffsetX = { fullWidth -> fullWidth / 4 }
    )
}
