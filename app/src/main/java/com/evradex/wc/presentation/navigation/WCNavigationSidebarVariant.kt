/*
 * Hosts the app's top-level navigation, with one NavController driving AppNavHost. The current
 * back-stack route decides whether that host is shown bare or wrapped in the permanent sidebar
 * with the notification panel overlaid. The start destination comes from the signed-in user's role
 * through roleHome, falling back to Login. A LaunchedEffect keyed on the role clears the whole
 * back stack and jumps to the new role's home whenever the role changes.
 */
package com.evradex.wc.presentation.navigation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.evradex.wc.domain.repository.AuthRepository
import com.evradex.wc.presentation.components.WCPermanentSidebar
import com.evradex.wc.presentation.screens.notifications.NotificationPanel
import com.evradex.wc.presentation.screens.notifications.NotificationViewModel
import com.evradex.wc.presentation.theme.WCTheme
import com.evradex.wc.shared.model.UserRole
import kotlinx.coroutines.launch
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun WCNavigation(isFreshInstall: Boolean = false) {
    val navController = rememberNavController()
    val authRepository: AuthRepository = koinInject()
    val notificationViewModel: NotificationViewModel = koinViewModel()
    val scope = rememberCoroutineScope()

    val navBackStackEntry by navController.currentBackStackEntryAsState()
    // With no back-stack entry yet, or a null result anywhere in the chain, the route is taken as
    // Login.
    val currentRoute = navBackStackEntry?.destination?.route?.let { Route.from(it) } ?: Route.Login

    val currentUserState by AppGlobalState.currentUser
    val appTheme by AppGlobalState.appTheme

    // Recomputed only when the user state changes: a user with a role gives roleHome(role), while
    // no user or no role gives Login.
    val initialRoute = remember(currentUserState) {
        currentUserState?.role?.let { roleHome(it) } ?: Route.Login
    }

    // 네비게이션 핸들러 정의
    val navigateToTab = { tab: Route ->
        navController.navigate(tab) {
            // Popping to the graph root inclusively empties the whole stack, so nothing stays
            // beneath the new tab, and launchSingleTop avoids stacking a duplicate of the current
            // screen.
            popUpTo(0) { inclusive = true }
            launchSingleTop = true
        }
    }

    // Null while signed out, so any sign-in moves to the role's home and a sign-out (null role)
    // moves to Login; the role the app started with triggers no navigation.
    var lastKnownRole by remember { mutableStateOf(currentUserState?.role) }

    // 역할 변경 감지 및 즉시 자동 이동
    LaunchedEffect(currentUserState?.role) {
        val newRole = currentUserState?.role
        // On the first run lastKnownRole already equals the role, so nothing navigates and
        // initialRoute alone decides the start.
        if (newRole != lastKnownRole) {
            lastKnownRole = newRole
            navController.navigate(newRole?.let { roleHome(it) } ?: Route.Login) {
                popUpTo(0) { inclusive = true }
                launchSingleTop = true
            }
        }
    }

    // Held here rather than inside the sidebar, so the collapsed flag outlives switches to auth
    // screens and back.
    var isSidebarCollapsed by remember { mutableStateOf(false) }

    WCTheme(appTheme) {
        Surface {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                if (isAuthRoute(currentRoute)) {
                    // Both branches host the NavHost with the same controller; switching branches
                    // recomposes the host at a new position but keeps the back stack in
                    // navController.
                    AppNavHost(navController = navController, startDestination = initialRoute, onNavigateToTab = navigateToTab)
                } else {
                    WCPermanentSidebar(
                        currentRoute,
                        isSidebarCollapsed,
                        { isSidebarCollapsed = !isSidebarCollapsed },
                        navigateToTab,
                        {
                            /* 코루틴 스코프에서 로그아웃 실행 */
                            scope.launch { authRepository.logout() }
                        }
                    ) {
                        AppNavHost(navController = navController, startDestination = initialRoute, onNavigateToTab = navigateToTab)
                    }
                }

                /* 인증 화면이 아닐 때만 알림 패널 노출 */
                if (!isAuthRoute(currentRoute)) {
                    // Collected only inside this branch, so collection stops whenever an auth
                    // route is showing.
                    val notifState by notificationViewModel.state.collectAsStateWithLifecycle()
                    NotificationPanel(notifState, notificationViewModel::onAction)
                }
            }
        }
    }
}
