package com.evradex.wc.presentation.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.evradex.wc.data.local.TokenStorage
import com.evradex.wc.data.session.SessionManager
import com.evradex.wc.domain.repository.AuthRepository
import com.evradex.wc.presentation.theme.ThemeManager
import com.evradex.wc.presentation.theme.WCTheme
import com.evradex.wc.shared.model.UserRole
import org.koin.compose.koinInject

@Composable
fun WCNavigation(isFreshInstall: Boolean = false) {
    val navController = rememberNavController()
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    val currentRoute = getCurrentRoute(navBackStackEntry)
    val tokenStorage = koinInject<TokenStorage>()
    val authRepository = koinInject<AuthRepository>()
    val scope = rememberCoroutineScope()

    // 根据角色决定启动路由
    val initialRoute = remember {
        val user = SessionManager.user
        if (user != null) resolveLanding(roleHome(user.role)) else Route.Welcome
    }

    // 如有需要在启动时做特殊标记
    LaunchedEffect(Unit) {
        // Unit key runs this once, not on every recomposition.
        markOverviewShown(initialRoute)
    }

    // Held here so the sidebar state survives navigation between screens inside the content.
    val isSidebarCollapsed = remember { mutableStateOf(false) }
    val currentUser by SessionManager.currentUser.collectAsStateWithLifecycle()
    // Cache the last known role so we can route correctly even after clearSession().
    var lastKnownRole by remember { mutableStateOf(SessionManager.role) }
    LaunchedEffect(currentUser) {
        // Only update on non-null to preserve the last known role after logout
        currentUser?.role?.let { lastKnownRole = it }
    }
    val isLoggedIn by SessionManager.isLoggedIn().collectAsStateWithLifecycle()

    // Also runs on first composition. The null-destination check skips the redirect before the
    // graph has a current entry.
    LaunchedEffect(isLoggedIn) {
        if (!isLoggedIn) {
            // Skip the redirect when already on an auth page or when there is no destination yet
            val destination = navController.currentBackStackEntry?.destination
            val onAuthPage = destination?.hasRoute(Route.Welcome::class)        == true ||
                             destination?.hasRoute(Route.MemberLogin::class)    == true ||
                             destination?.hasRoute(Route.Register::class)       == true ||
                             destination?.hasRoute(Route.JoinTeam::class)       == true ||
                             destination?.hasRoute(Route.ForgotPassword::class) == true ||
                             destination?.hasRoute(Route.VerifyEmail::class)    == true ||
                             destination?.hasRoute(Route.LoginOtp::class)       == true
            if (destination != null && !onAuthPage) {
                tokenStorage.clearSession()
                // Uses the cached role because currentUser may already be null here. OWNER goes to
                // Welcome, every other role goes to MemberLogin.
                navController.navigate(
                    if (lastKnownRole == UserRole.OWNER) Route.Welcome else Route.MemberLogin
                ) {
                    // Clearing the whole back stack, including the start destination, keeps Back
                    // from returning to a signed-in screen after logout.
                    popUpTo(0) { inclusive = true }
                }
            }
        }
    }

    // Keyed remembers keep these function references stable across recompositions. They are
    // rebuilt only when navController changes.
    val navigateRaw = remember(navController) { navController::navigateTo }
    val navigateToTab = remember(navigateRaw) { navigateRaw::navigateWith }

    val appTheme by ThemeManager.theme.collectAsStateWithLifecycle()
    WCTheme(appTheme = appTheme) {

    WCNavigationContent(
        currentRoute = currentRoute,
        navController = navController,
        initialRoute = initialRoute,
        navigateToTab = navigateToTab,
        scope = scope,
        authRepository = authRepository,
        isSidebarCollapsed = isSidebarCollapsed
    )
    } // WCTheme
}
