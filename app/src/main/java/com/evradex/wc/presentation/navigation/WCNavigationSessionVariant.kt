package com.evradex.wc.presentation.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.evradex.wc.data.local.TokenStorage
import com.evradex.wc.data.session.SessionManager
import com.evradex.wc.domain.repository.AuthRepository
import com.evradex.wc.presentation.screens.notifications.NotificationViewModel
import com.evradex.wc.presentation.theme.ThemeManager
import org.koin.compose.koinInject

@Composable
fun WCNavigation(
    isFreshInstall: Boolean = false
) {
    val navController = rememberNavController()
    // Recomposes on every destination change, so currentRoute follows the visible screen.
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    val currentRoute = getCurrentRoute(navBackStackEntry)

    // Koin DI
    val tokenStorage: TokenStorage = koinInject()
    val authRepository: AuthRepository = koinInject()
    // Coroutines launched here are cancelled when WCNavigation leaves the composition.
    val scope = androidx.compose.runtime.rememberCoroutineScope()

    // NotificationViewModel is resolved by Koin from the current LocalViewModelStoreOwner.
    val notificationViewModel: NotificationViewModel = org.koin.compose.viewmodel.koinViewModel()

    // Start at the signed-in user's home, or at Welcome when there is no session.
    val initialRoute = remember {
        // Computed once with no keys: later sign-ins or sign-outs do not change the start
        // destination, only the redirect below does.
        SessionManager.user?.let { roleHome(it.role) } ?: Route.Welcome
    }

    // -- Sidebar collapse state ------------------------------------------
    val isSidebarCollapsed = remember { androidx.compose.runtime.mutableStateOf(false) }

    // -- Keep a stable reference to the last valid role -------------------
    // The current user can become null when the session is cleared; the last
    // non-null role is kept so the redirect below picks the right sign-in screen.
    val currentUser by com.evradex.wc.data.session.SessionManager.currentUser.collectAsStateWithLifecycle()
    var lastKnownRole by remember {
        mutableStateOf(com.evradex.wc.data.session.SessionManager.role)
    }
    // A null user never overwrites lastKnownRole, so the role survives the logout that triggers
    // the redirect.
    androidx.compose.runtime.LaunchedEffect(currentUser) {
        currentUser?.role?.let { lastKnownRole = it }
    }

    // -- Global session-invalidation redirect ----------------------------
    // When the user is no longer logged in and is not on one of the auth screens,
    // the stored session is cleared and the user is sent back to a sign-in screen.
    val isLoggedIn by com.evradex.wc.data.session.SessionManager.isLoggedIn().collectAsStateWithLifecycle()
    // Runs on first composition and on each change of isLoggedIn.
    androidx.compose.runtime.LaunchedEffect(isLoggedIn) {
        // With no back-stack entry yet, nothing is checked; the effect only runs again when
        // isLoggedIn changes, not on navigation.
        val destination = navController.currentBackStackEntry?.destination ?: return@LaunchedEffect
        if (!isLoggedIn &&
            !destination.hasRoute(com.evradex.wc.presentation.navigation.Route.Welcome::class) &&
            !destination.hasRoute(com.evradex.wc.presentation.navigation.Route.MemberLogin::class) &&
            !destination.hasRoute(com.evradex.wc.presentation.navigation.Route.Register::class) &&
            !destination.hasRoute(com.evradex.wc.presentation.navigation.Route.JoinTeam::class) &&
            !destination.hasRoute(com.evradex.wc.presentation.navigation.Route.ForgotPassword::class) &&
            !destination.hasRoute(com.evradex.wc.presentation.navigation.Route.VerifyEmail::class) &&
            !destination.hasRoute(com.evradex.wc.presentation.navigation.Route.LoginOtp::class)
        ) {
            // Clear the stored session.
            tokenStorage.clearSession()
            // Owners return to Welcome, everyone else to MemberLogin.
            val loginRoute = if (lastKnownRole == com.evradex.wc.shared.model.UserRole.OWNER)
                com.evradex.wc.presentation.navigation.Route.Welcome
            else
                com.evradex.wc.presentation.navigation.Route.MemberLogin
            navController.navigate(loginRoute) {
                // Popping up to 0 inclusively clears the whole back stack, so Back cannot return
                // to a screen that needed the session.
                popUpTo(0) { inclusive = true }
            }
        }
    }

    // -- Navigation callback ---------------------------------------------
    // One navigation function shared by the sidebar and screens that need to navigate
    // programmatically.
    val navigateToTab: (Route) -> Unit = remember(navController) {
        { route -> navigateToRoute(navController, route) }
    }

    // -- Theme ----------------------------------------------------------
    val appTheme by ThemeManager.theme.collectAsStateWithLifecycle()

    // Screens below read the same NotificationViewModel instance through the composition local
    // that is also passed explicitly.
    CompositionLocalProvider(
        com.evradex.wc.presentation.screens.notifications.LocalNotificationViewModel provides notificationViewModel,
    ) {
        WCNavigationContent(
            appTheme = appTheme,
            currentRoute = currentRoute,
            navController = navController,
            initialRoute = initialRoute,
            navigateToTab = navigateToTab,
            scope = scope,
            authRepository = authRepository,
            notificationViewModel = notificationViewModel,
            isSidebarCollapsed = isSidebarCollapsed,
        )
    }
}
