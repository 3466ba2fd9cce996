/*
 * Builds the app's navigation: it picks a start route from the saved session, hosts every screen
 * destination in one NavHost, and wraps signed-in screens in a permanent sidebar while auth
 * screens get the host alone. Tab changes go through navigateToLanding, which asks the overview
 * gate whether a section opens on its overview or its list, records when an overview was shown,
 * and then lets navigateSingleTop pop back to the bottom entry while saving and restoring each
 * tab's stack. getCurrentRoute turns the top back stack entry into a Route that drives the sidebar
 * highlight, the auth-layout check and the notification panel. When the session reports signed out
 * on a non-auth page, WCNavigation clears the stored session, replaces the whole stack with the
 * sign-in screen for the last known role and drops every saved tab stack. A successful sign-in
 * goes through navigateToRoleHome, which clears the stack and lands on the role's home.
 */
package com.evradex.wc.presentation.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedContentTransitionScope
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
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.NavGraph
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.toRoute
import com.evradex.wc.data.local.TokenStorage
import com.evradex.wc.data.session.SessionManager
import com.evradex.wc.domain.repository.AuthRepository
import com.evradex.wc.presentation.components.WCPermanentSidebar
import com.evradex.wc.presentation.screens.analytics.AnalyticsScreen
import com.evradex.wc.presentation.screens.auth.ForgotPasswordScreen
import com.evradex.wc.presentation.screens.auth.JoinTeamScreen
import com.evradex.wc.presentation.screens.auth.LoginOtpScreen
import com.evradex.wc.presentation.screens.auth.MemberLoginScreen
import com.evradex.wc.presentation.screens.auth.RegisterScreen
import com.evradex.wc.presentation.screens.auth.VerifyEmailScreen
import com.evradex.wc.presentation.screens.auth.WelcomeScreen
import com.evradex.wc.presentation.screens.bookings.BookingScreen
import com.evradex.wc.presentation.screens.bookings.BookingsOverviewScreen
import com.evradex.wc.presentation.screens.crew.CrewPerformanceScreen
import com.evradex.wc.presentation.screens.dashboard.DashboardScreen
import com.evradex.wc.presentation.screens.editor.EditorScreen
import com.evradex.wc.presentation.screens.expenses.ProjectExpensesScreen
import com.evradex.wc.presentation.screens.globalsettings.GlobalJobSettingsScreen
import com.evradex.wc.presentation.screens.invoices.InvoiceScreen
import com.evradex.wc.presentation.screens.leads.AddLeadScreen
import com.evradex.wc.presentation.screens.leads.LeadOverviewScreen
import com.evradex.wc.presentation.screens.leads.LeadPipelineScreen
import com.evradex.wc.presentation.screens.marketing.MarketingScreen
import com.evradex.wc.presentation.screens.notifications.LocalNotificationViewModel
import com.evradex.wc.presentation.screens.notifications.NotificationAction
import com.evradex.wc.presentation.screens.notifications.NotificationPanel
import com.evradex.wc.presentation.screens.notifications.NotificationViewModel
import com.evradex.wc.presentation.screens.operating.OperatingExpenseScreen
import com.evradex.wc.presentation.screens.photographer.PhotographerScreen
import com.evradex.wc.presentation.screens.pnl.ProfitLossScreen
import com.evradex.wc.presentation.screens.project.ProjectScreen
import com.evradex.wc.presentation.screens.quotes.QuoteScreen
import com.evradex.wc.presentation.screens.settings.SettingsScreen
import com.evradex.wc.presentation.screens.team.TeamScreen
import com.evradex.wc.presentation.screens.transactions.TransactionsScreen
import com.evradex.wc.presentation.theme.ThemeManager
import com.evradex.wc.presentation.theme.WCTheme
import com.evradex.wc.shared.model.UserRole
import com.evradex.wc.util.LeadFocusManager
import com.evradex.wc.util.OverviewGate
import kotlinx.coroutines.launch
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

/**
 * Maps each role to the tab it opens on. The when is exhaustive with no else branch, so a new
 * UserRole constant fails to compile until it gets a home here. The leads and bookings homes are
 * overview routes that resolveLanding may swap for their list screens.
 */
internal fun roleHome(role: UserRole): Route = when (role) {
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
internal fun resolveLanding(route: Route): Route {
    // Only the two overview routes are rewritten, and every other route passes through unchanged.
    // For example, with the leads gate closed, LeadsOverview becomes LeadPipeline; with the
    // bookings gate open, Bookings stays Bookings. The gate is only queried here, not updated, so
    // callers follow up with markOverviewShown on the result.
    return when (route) {
        is Route.LeadsOverview -> if (OverviewGate.shouldShowOverview(OverviewGate.Section.LEADS)) Route.LeadsOverview else Route.LeadPipeline
        is Route.Bookings      -> if (OverviewGate.shouldShowOverview(OverviewGate.Section.BOOKINGS)) Route.Bookings else Route.BookingsList
        else -> route
    }
}

/**
 * Records the showing for the section whose overview was actually landed on, so it must be given
 * the resolved route. Given LeadPipeline after the gate swapped it, nothing is recorded for the
 * leads section.
 */
private fun markOverviewShown(landed: Route) {
    when (landed) {
        is Route.LeadsOverview -> OverviewGate.markShownToday(OverviewGate.Section.LEADS)
        is Route.Bookings      -> OverviewGate.markShownToday(OverviewGate.Section.BOOKINGS)
        else -> Unit
    }
}

/**
 * Decides which routes count as auth pages; these get the bare nav host without the sidebar and
 * without the notification panel. VerifyEmail and LoginOtp carry an email argument, so they are
 * matched by type with is rather than by equality with a single object.
 */
private fun isAuthRoute(route: Route): Boolean = when (route) {
    Route.Welcome, Route.Register, Route.JoinTeam, Route.MemberLogin, Route.ForgotPassword -> true
    is Route.VerifyEmail,
    is Route.LoginOtp,                       -> true
    else                                     -> false
}

// 根据角色决定启动路由
internal fun startRoute(): Route {
    // Reads the session synchronously. A signed-in user's role home still passes through
    // resolveLanding, so an owner starts on OwnerDashboard, while a lead manager starts on
    // LeadsOverview or LeadPipeline depending on the gate.
    val user = SessionManager.user
    return if (user != null) resolveLanding(roleHome(user.role)) else Route.Welcome
}

// OWNER goes to Welcome, every other role goes to MemberLogin.
internal fun signInRoute(role: UserRole?): Route = if (role == UserRole.OWNER) Route.Welcome else Route.MemberLogin

/**
 * Root of the navigation. It owns the NavHostController, follows the session to redirect to
 * sign-in after a logout, and hands the current route, the tab navigator and the collapse state to
 * NavigationSurface inside the app theme.
 */
@Composable
fun WCNavigation(isFreshInstall: Boolean = false) {
    val navController = rememberNavController()
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    // Recomputed on every back stack change. Before the NavHost has an entry this is Welcome, so
    // the first frame renders the auth layout, and the layout switches once the start
    // destination's entry appears.
    val currentRoute = getCurrentRoute(navBackStackEntry)
    // TokenStorage is used here only to clear the stored session in the logout redirect below.
    val tokenStorage = koinInject<TokenStorage>()
    val authRepository = koinInject<AuthRepository>()
    val scope = rememberCoroutineScope()

    // Read once: App() has put any saved session into SessionManager before this first composes.
    val initialRoute = remember { startRoute() }

    // 如有需要在启动时做特殊标记
    LaunchedEffect(Unit) {
        // The Unit key never changes, so this records the gate for the start route once per entry
        // into composition. Later tab changes record it in navigateToLanding instead.
        markOverviewShown(initialRoute)
    }

    // Remembered here rather than in NavigationSurface, so the collapsed flag survives switches
    // between the auth and sidebar layouts and is shared by every sidebar screen.
    val isSidebarCollapsed = remember { mutableStateOf(false) }
    val currentUser by SessionManager.currentUser.collectAsStateWithLifecycle()
    // Cache the last known role so we can route correctly even after clearSession().
    var lastKnownRole by remember { mutableStateOf(SessionManager.role) }
    // Keyed on the user value, so the cached role is refreshed whenever a different user is
    // emitted.
    LaunchedEffect(currentUser) {
        // Only update on non-null to preserve the last known role after logout
        currentUser?.role?.let { lastKnownRole = it }
    }
    val isLoggedIn by SessionManager.isLoggedIn.collectAsStateWithLifecycle()

    // Runs on the first composition and again whenever the login flag flips; only the signed-out
    // case does anything.
    LaunchedEffect(isLoggedIn) {
        if (!isLoggedIn) {
            // Skip the redirect when already on an auth page or when there is no destination yet
            val destination = navController.currentBackStackEntry?.destination
            // Matched by route class, so the argument-carrying VerifyEmail and LoginOtp entries
            // count as auth pages whatever email they hold.
            val onAuthPage = destination?.hasRoute(Route.Welcome::class)        == true ||
                             destination?.hasRoute(Route.MemberLogin::class)    == true ||
                             destination?.hasRoute(Route.Register::class)       == true ||
                             destination?.hasRoute(Route.JoinTeam::class)       == true ||
                             destination?.hasRoute(Route.ForgotPassword::class) == true ||
                             destination?.hasRoute(Route.VerifyEmail::class)    == true ||
                             destination?.hasRoute(Route.LoginOtp::class)       == true
            // A null destination means the NavHost has not set its graph yet, as on the very first
            // run of this effect, so nothing is redirected. On an auth page the user is already
            // where the redirect would go.
            if (destination != null && !onAuthPage) {
                // Stored tokens are cleared before the navigation, so they are gone by the time
                // the sign-in screen appears.
                tokenStorage.clearSession()
                // The target comes from the cached role because the current user may already be
                // null: an owner returns to Welcome, and anyone else, or a null role, goes to
                // MemberLogin. popUpTo(0) with inclusive empties the stack, so back from the
                // sign-in screen cannot reach a screen of the old session.
                navController.navigate(signInRoute(lastKnownRole)) {
                    popUpTo(0) { inclusive = true }
                }
                // Tab switches saved screens of the user who signed out; the next one starts afresh.
                navController.graph.forEach { d -> d.route?.let { navController.clearBackStack(it) } }
            }
        }
    }

    // Tab and section navigation share navigateSingleTop. Remembering it against navController
    // keeps one function reference across recompositions, so children that remember on it are not
    // rebuilt.
    val navigateRaw = remember(navController) { navController::navigateSingleTop }
    // This lambda is what the sidebar and the dashboard receive as onNavigateToTab. In-screen
    // section switches in AppNavHost call navigateSingleTop directly and skip the overview gate.
    val navigateToTab = remember(navigateRaw) { { route: Route -> navigateToLanding(navigateRaw, route) } }

    // A theme change from ThemeManager recomposes WCTheme and everything inside it, nav host
    // included.
    val appTheme by ThemeManager.theme.collectAsStateWithLifecycle()
    WCTheme(appTheme = appTheme) {

    NavigationSurface(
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

/**
 * Translates the top back stack entry into the Route used for the sidebar highlight and the auth
 * check; the first matching branch wins. List screens report their overview sibling, so
 * LeadPipeline shows as LeadsOverview, BookingsList as Bookings and Transactions as Invoices,
 * which keeps one sidebar item lit for both. Routes with arguments are rebuilt from the entry with
 * toRoute. A null entry, or a destination not listed, yields Welcome, which isAuthRoute treats as
 * an auth page.
 */
fun getCurrentRoute(backStackEntry: NavBackStackEntry?): Route =
    when {
        backStackEntry?.destination?.hasRoute<Route.Welcome>()          == true -> Route.Welcome
        backStackEntry?.destination?.hasRoute<Route.Register>()         == true -> Route.Register
        backStackEntry?.destination?.hasRoute<Route.JoinTeam>()         == true -> Route.JoinTeam
        backStackEntry?.destination?.hasRoute<Route.MemberLogin>()      == true -> Route.MemberLogin
        backStackEntry?.destination?.hasRoute<Route.ForgotPassword>()   == true -> Route.ForgotPassword
        backStackEntry?.destination?.hasRoute<Route.VerifyEmail>()      == true ->
            backStackEntry.toRoute<Route.VerifyEmail>()
        backStackEntry?.destination?.hasRoute<Route.LoginOtp>()         == true ->
            backStackEntry.toRoute<Route.LoginOtp>()
        backStackEntry?.destination?.hasRoute<Route.OwnerDashboard>()   == true -> Route.OwnerDashboard
        backStackEntry?.destination?.hasRoute<Route.LeadsOverview>()    == true -> Route.LeadsOverview
        backStackEntry?.destination?.hasRoute<Route.LeadPipeline>()     == true -> Route.LeadsOverview
        backStackEntry?.destination?.hasRoute<Route.AddLead>()          == true -> {
            // Rebuilt with the entry's leadId, which is empty when the form is opened for a new
            // lead; see AddLeadEntry.
            val lid = backStackEntry.toRoute<Route.AddLead>().leadId
            Route.AddLead(lid)
        }
        backStackEntry?.destination?.hasRoute<Route.Marketing>()        == true -> Route.Marketing
        backStackEntry?.destination?.hasRoute<Route.MyShoots>()         == true -> Route.MyShoots
        backStackEntry?.destination?.hasRoute<Route.EditingQueue>()     == true -> Route.EditingQueue
        backStackEntry?.destination?.hasRoute<Route.TeamManagement>()   == true -> Route.TeamManagement
        backStackEntry?.destination?.hasRoute<Route.Invoices>()         == true -> Route.Invoices
        backStackEntry?.destination?.hasRoute<Route.Transactions>()     == true -> Route.Invoices
        backStackEntry?.destination?.hasRoute<Route.Bookings>()         == true -> Route.Bookings
        backStackEntry?.destination?.hasRoute<Route.BookingsList>()     == true -> Route.Bookings
        backStackEntry?.destination?.hasRoute<Route.Settings>()         == true -> Route.Settings
        backStackEntry?.destination?.hasRoute<Route.Analytics>()        == true -> Route.Analytics
        backStackEntry?.destination?.hasRoute<Route.OperatingExpenses>() == true -> Route.OperatingExpenses
        backStackEntry?.destination?.hasRoute<Route.ProfitLoss>() == true -> Route.ProfitLoss
        backStackEntry?.destination?.hasRoute<Route.CrewPerformance>() == true -> Route.CrewPerformance
        backStackEntry?.destination?.hasRoute<Route.ProjectExpenses>() == true ->
            Route.ProjectExpenses(backStackEntry.toRoute<Route.ProjectExpenses>().bookingId)
        backStackEntry?.destination?.hasRoute<Route.Project>() == true ->
            Route.Project(backStackEntry.toRoute<Route.Project>().bookingId)
        backStackEntry?.destination?.hasRoute<Route.GlobalJobSettings>() == true ->
            Route.GlobalJobSettings
        // All four Quotes arguments are copied, including a null bookingId.
        backStackEntry?.destination?.hasRoute<Route.Quotes>() == true -> {
            val q = backStackEntry.toRoute<Route.Quotes>()
            Route.Quotes(q.leadId, q.clientName, q.clientEmail, q.bookingId)
        }
        else -> Route.Welcome
    }

/**
 * Single-top tab navigation with state save/restore, popping back to the
 * bottom entry of the back stack.
 */
private fun NavHostController.navigateSingleTop(route: Route) {
    // After a sign-in the bottom entry is the role home, as the graph's start was popped.
    val root = currentBackStack.value.firstOrNull { it.destination !is NavGraph }?.destination
    // Example: with the stack [graph, OwnerDashboard, Invoices], going to Bookings pops Invoices
    // with its state saved, pushes Bookings, and restores any stack saved earlier for Bookings.
    // Going to OwnerDashboard pops back to it, and launchSingleTop reuses that entry instead of
    // adding a second one. With no non-graph entry, root is null, so nothing is popped or
    // restored.
    navigate(route) {
        // Popping to the bottom entry keeps tab switches from piling up on the stack. Saving
        // state lets restoreState bring back each tab's own stack; not for the bottom entry,
        // where the stack just saved on the way would come back on top of it.
        if (root != null) popUpTo(root.id) { saveState  = true }
        launchSingleTop = true
        restoreState    = root != null && !root.hasRoute(route::class)
    }
}

/**
 * Navigates to a bottom-nav tab's landing destination.
 *
 * Resolves [route] through [resolveLanding], marks the resolved target via
 * [markOverviewShown], then navigates to it with [navigateRaw].
 */
private fun navigateToLanding(navigateRaw: (Route) -> Unit, route: Route) {
    // Example: the sidebar asks for Bookings while the bookings gate is closed, so the target
    // becomes BookingsList, nothing is marked, and navigateSingleTop shows the list.
    val target = resolveLanding(route)
    markOverviewShown(target)
    navigateRaw(target)
}

/**
 * NavHost content area: hosts AppNavHost in a clipped, full-size container.
 */
@Composable
private fun NavHostContent(
    navController: NavHostController,
    initialRoute: Route,
    navigateToTab: (Route) -> Unit,
) {
    AppNavHost(
        navController = navController,
        startDestination = initialRoute,
        onNavigateToTab = navigateToTab,
        modifier = Modifier.fillMaxSize().clipToBounds(),
    )
}

@Composable
private fun navHostContent(
    navController:       NavHostController,
    startDestination:    Route,
    onNavigateToTab:     (Route) -> Unit,
) = AppNavHost(
    navController        = navController,
    startDestination     = startDestination,
    onNavigateToTab      = onNavigateToTab,
    modifier             = Modifier.fillMaxSize().clipToBounds()
)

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
    initialRoute: Route,
    navigateToTab: (Route) -> Unit,
    scope: kotlinx.coroutines.CoroutineScope,
    authRepository: com.evradex.wc.domain.repository.AuthRepository,
    isSidebarCollapsed: MutableState<Boolean>,
) {
    // Chooses the layout from currentRoute: auth routes get the nav host full size on its own, and
    // every other route gets the permanent sidebar with the host as its content. Both branches
    // pass the same controller, start destination and tab navigator.
    Surface {
        Box(modifier = Modifier.fillMaxSize()) {
            // NotificationLayer sits outside the branch, so the notification view model and its
            // loading stay in place while the layout below it switches.
            NotificationLayer(currentRoute) {
            if (isAuthRoute(currentRoute)) {
                AppNavHost(
                    navController = navController,
                    startDestination = initialRoute,
                    onNavigateToTab = navigateToTab
                )
            } else {
                // The collapse toggle flips the state held by WCNavigation, and the sidebar reads
                // the new value on the next recomposition.
                WCPermanentSidebar(
                    currentRoute = currentRoute,
                    isCollapsed = isSidebarCollapsed.value,
                    onToggleCollapse = { isSidebarCollapsed.value = !isSidebarCollapsed.value },
                    onNavigateToTab = navigateToTab,
                    onLogout = {
                        scope.launch {
                            // The logout callback only calls the repository in a coroutine.
                            // Leaving the signed-in screens is handled by the isLoggedIn effect in
                            // WCNavigation, not here.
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
}

// ─────────────────────────────────────────────
// Navigation Helpers
// ─────────────────────────────────────────────

/**
 * Navigates to the landing route for [role] (resolved via [resolveLanding]),
 * clearing the entire back stack.
 */
private fun navigateToRoleHome(navController: NavHostController, role: UserRole) {
    // Used after a successful sign-in. Example: a project manager with the bookings gate open
    // lands on Bookings, which is then marked as shown; with the gate closed, the landing is
    // BookingsList. popUpTo(0) with inclusive empties the stack, auth screens and graph start
    // included, so the role home becomes the bottom entry that navigateSingleTop later pops back
    // to.
    val target = resolveLanding(roleHome(role))
    markOverviewShown(target)
    navController.navigate(target) {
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
        popUpTo(navController.graph.startDestinationId) {
            saveState = true
        }
        launchSingleTop = true
        restoreState = true
    }
}

// ─────────────────────────────────────────────
// Page Transitions - horizontal slide + fade
// ─────────────────────────────────────────────

private fun androidx.compose.animation.AnimatedContentTransitionScope<*>.enterFromRight():
        EnterTransition {
    // Entering screen on a forward navigation. It fades in from fully transparent while sliding in
    // from a quarter of its width to the right; on a 1080 px wide screen it starts at 270 px. Both
    // parts run NAV_DURATION milliseconds with the same easing, so they finish together.
    return fadeIn(
        animationSpec = tween(NAV_DURATION, easing = EaseOutQuart),
        initialAlpha = 0f
    ) + slideInHorizontally(
        animationSpec = tween(NAV_DURATION, easing = EaseOutQuart),
        initialOffsetX = { fullWidth -> fullWidth / 4 }
    )
}

/**
 * Screen being covered on a forward navigation. It moves a quarter width to the left while fading
 * out, mirroring enterFromRight.
 */
private fun androidx.compose.animation.AnimatedContentTransitionScope<*>.exitToLeft():
        ExitTransition {
    return fadeOut(
        animationSpec = tween(NAV_DURATION, easing = EaseOutQuart),
        targetAlpha = 0f
    ) + slideOutHorizontally(
        animationSpec = tween(NAV_DURATION, easing = EaseOutQuart),
        targetOffsetX = { fullWidth -> -fullWidth / 4 }
    )
}

/**
 * Screen revealed on a back navigation. It comes in from a quarter width to the left, the side
 * exitToLeft sent it to.
 */
private fun androidx.compose.animation.AnimatedContentTransitionScope<*>.enterFromLeft():
        EnterTransition {
    return fadeIn(
        animationSpec = tween(NAV_DURATION, easing = EaseOutQuart),
        initialAlpha = 0f
    ) + slideInHorizontally(
        animationSpec = tween(NAV_DURATION, easing = EaseOutQuart),
        initialOffsetX = { fullWidth -> -fullWidth / 4 }
    )
}

/**
 * Screen being popped. It leaves a quarter width to the right while fading, which reverses
 * enterFromRight.
 */
private fun androidx.compose.animation.AnimatedContentTransitionScope<*>.exitToRight():
        ExitTransition {
    return fadeOut(
        animationSpec = tween(NAV_DURATION, easing = EaseOutQuart),
        targetAlpha = 0f
    ) + slideOutHorizontally(
        animationSpec = tween(NAV_DURATION, easing = EaseOutQuart),
        targetOffsetX = { fullWidth -> fullWidth / 4 }
    )
}

// ─── Transition constants ─────────────────────────────────────────────────────

private const val TRANSITION_DURATION_MS = 300

// ─── Slide offset helpers ─────────────────────────────────────────────────────

private fun enterSlideOffset(fullWidth: Int): Int = fullWidth / 4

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

private fun NavHostController.navigateToVerifyEmailPoppingRegister(email: String) =
    navigate(Route.VerifyEmail(email)) {
        popUpTo(Route.Register) { inclusive = true }
    }

private fun NavHostController.navigateToVerifyEmailPoppingJoinTeam(email: String) =
    navigate(Route.VerifyEmail(email)) {
        popUpTo(Route.JoinTeam) { inclusive = true }
    }

private fun androidx.navigation.NavOptionsBuilder.clearBackStackOptions() {
    popUpTo(0) { inclusive = true }
}

private fun NavHostController.navigateToQuotes(
    leadId: String, clientName: String, clientEmail: String, bookingId: String?
) = navigate(Route.Quotes(leadId, clientName, clientEmail, bookingId))

private fun NavHostController.navigateToProject(bookingId: String) =
    navigate(Route.Project(bookingId))

private fun NavHostController.navigateToAddLead(leadId: String) =
    navigate(Route.AddLead(leadId))

private fun androidx.navigation.NavOptionsBuilder.clearBackStackToAddLead() {
    popUpTo<Route.AddLead> { inclusive = true }
}

private fun NavHostController.navigateToQuotesFromBooking(
    leadId: String,
    bookingId: String,
    clientName: String,
    clientEmail: String
) = navigate(Route.Quotes(leadId, clientName, clientEmail, bookingId))

private fun NavHostController.navigateToProjectExpenses(bookingId: String) =
    navigate(Route.ProjectExpenses(bookingId))

private fun NavHostController.navigateToProjectFromExpenses(bookingId: String) =
    navigate(Route.Project(bookingId))

private fun NavHostController.navigateToProjectExpensesFromBooking(bookingId: String) =
    navigate(Route.ProjectExpenses(bookingId))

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
    val onLoginOtp = remember(navController) {
        { email: String -> navController.navigateToLoginOtp(email) }
    }
    val onVerifyEmail = remember(navController) {
        { email: String -> navController.navigateToVerifyEmail(email) }
    }
    val onRegister = remember(navController) {
        { navController.navigate(Route.Register) }
    }
    val onMemberLogin = remember(navController) {
        { navController.navigate(Route.MemberLogin) }
    }
    val onForgotPassword = remember(navController) {
        { navController.navigate(Route.ForgotPassword) }
    }
    WelcomeScreen(
        onNavigateToLoginOtp = onLoginOtp,
        onNavigateToVerifyEmail = onVerifyEmail,
        onNavigateToRegister   = onRegister,
        onNavigateToMemberLogin = onMemberLogin,
        onNavigateToForgotPassword = onForgotPassword
    )
}

// Navigate to VerifyEmail, clearing JoinTeam from back stack
private fun NavHostController.navigateToVerifyEmailAndClearJoinTeam(email: String) = navigate(Route.VerifyEmail(email)) {
    popUpTo(Route.JoinTeam) { inclusive = true }
}



// Navigate to LoginOtp (no back stack clearing)
private fun NavHostController.navigateToLoginOtp(email: String) = navigate(Route.LoginOtp(email))

// Navigate to VerifyEmail (no back stack clearing)
private fun NavHostController.navigateToVerifyEmail(email: String) = navigate(Route.VerifyEmail(email))

// PopUpTo root for logout
private fun NavOptionsBuilder.popUpToRoot() = popUpTo(0) { inclusive = true }

// Focus a lead in pipeline
private fun openLeadSection(toSection: (Route) -> Unit, leadId: String) {
    // The lead id is handed to LeadFocusManager before navigating. The pipeline is reached through
    // toSection, the plain single-top navigate, so the overview gate is not consulted.
    LeadFocusManager.requestFocus(leadId)
    toSection(Route.LeadPipeline)
}

// Navigate to Quotes
private fun openLeadWithBooking(
    nav: NavHostController,
    leadId: String,
    clientName: String,
    clientEmail: String,
    bookingId: String?
) = nav.navigate(Route.Quotes(leadId, clientName, clientEmail, bookingId?.ifEmpty { null }))

// Navigate to Project
private fun openBooking(nav: NavHostController, bookingId: String) = nav.navigate(Route.Project(bookingId))

// Navigate to AddLead
private fun openLead(nav: NavHostController, leadId: String) = nav.navigate(Route.AddLead(leadId))

// PopUpTo AddLead, removing it from the back stack; the pipeline the form was opened from is reused
private fun leadPipelineNavOptions(builder: NavOptionsBuilder) = builder.run {
    // Example: opened from the pipeline, the stack [.., LeadPipeline, AddLead] loses AddLead, and
    // launchSingleTop reuses the LeadPipeline now on top. Opened from the dashboard, [..,
    // OwnerDashboard, AddLead] becomes [.., OwnerDashboard, LeadPipeline].
    popUpTo(Route.AddLead::class) { inclusive = true }
    launchSingleTop = true
}

// Navigate to Quotes (with params in different order for booking flow)
// NOTE: This uses (leadId, bookingId, clientName, clientEmail) param order — call with care.
private fun openQuotesFromInvoice(
    nav: NavHostController,
    leadId: String,
    bookingId: String,
    clientName: String,
    clientEmail: String
) = nav.navigate(Route.Quotes(leadId, clientName, clientEmail, bookingId))

// Navigate to Project
private fun openProjectFromBookings(nav: NavHostController, bookingId: String) = nav.navigate(Route.Project(bookingId))

// Navigate to Project
private fun openProjectFromBooking(nav: NavHostController, bookingId: String) = nav.navigate(Route.Project(bookingId))

// Navigate to ProjectExpenses (no back stack clear)
private fun openExpensesFromBookings(nav: NavHostController, bookingId: String) = nav.navigate(Route.ProjectExpenses(bookingId))

// Navigate to ProjectExpenses (no back stack clear)
private fun openExpensesFromProject(nav: NavHostController, bookingId: String) = nav.navigate(Route.ProjectExpenses(bookingId))

// Navigate to Quotes (duplicate)
// NOTE: This uses (leadId, bookingId, clientName, clientEmail) param order — call with care.
private fun openQuotesFromProject(
    navController: NavHostController,
    leadId: String,
    bookingId: String,
    clientName: String,
    clientEmail: String
) = navController.navigate(Route.Quotes(leadId, clientName, clientEmail, bookingId))

/**
 * Registers the Welcome and Register destinations, and buildAppNavGraph adds the other auth
 * screens through authDestinations. Welcome's callbacks only push screens, and LoginOtp and
 * VerifyEmail receive the email typed on the welcome screen.
 */
fun NavGraphBuilder.wcNavGraph(navController: NavHostController) {

    composable<Route.Welcome> {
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
            RegisterScreen(
            onNavigateToVerifyEmail = { email ->
                navController.navigate(Route.VerifyEmail(email)) {
                    // Register is removed inclusively before VerifyEmail is pushed, so back from
                    // verification skips the filled-in form. The login link and back both pop to
                    // whatever was below Register.
                    popUpTo(Route.Register) { inclusive = true }
                }
            },
            onNavigateBack = { navController.popBackStack() },
            onNavigateToLogin = { navController.popBackStack() }
        )
    }
}

// Composable destinations for the auth screens (verify email, login OTP, join team,
// member login, forgot password).
private fun NavGraphBuilder.authDestinations(
    navController: NavHostController,
    onAuthSuccess: (String?) -> Unit
) {
    // VerifyEmail and LoginOtp read the email from their typed route and report success through
    // onAuthSuccess, which AppNavHost turns into navigateToRoleHome.
    composable<Route.VerifyEmail> { backStackEntry ->
        val email = backStackEntry.toRoute<Route.VerifyEmail>().email
        VerifyEmailScreen(
            email = email,
            onAuthSuccess = onAuthSuccess,
            onBack = { navController.popBackStack() }
        )
    }

    composable<Route.LoginOtp> { backStackEntry ->
        val email = backStackEntry.toRoute<Route.LoginOtp>().email
        LoginOtpScreen(
            email = email,
            onAuthSuccess = onAuthSuccess,
            onBack = { navController.popBackStack() }
        )
    }

    // JoinTeam always opens LoginOtp with forceRequest set. launchSingleTop stops a repeated
    // submit from stacking a second LoginOtp on top of one already shown.
    composable<Route.JoinTeam> {
        JoinTeamScreen(
            onEmailSubmitted = { email ->
                navController.navigate(Route.LoginOtp(email, forceRequest = true)) {
                    launchSingleTop = true
                }
            },
            onBack = { navController.popBackStack() },
            onDismiss = { navController.popBackStack() }
        )
    }

    composable<Route.MemberLogin> {
        MemberLoginScreen(
            onEmailSubmitted = { email ->
                navController.navigate(Route.LoginOtp(email)) {
                    // A plain email submit opens LoginOtp without forceRequest; only
                    // onOtpRequested sets it.
                    launchSingleTop = true
                }
            },
            onOtpRequested = { email ->
                navController.navigate(Route.LoginOtp(email, forceRequest = true)) {
                    launchSingleTop = true
                }
            },
            onBack = {
                // Nothing to go back to: fall back to the welcome screen.
                if (!navController.popBackStack()) {
                    // launchSingleTop keeps a second Welcome from being stacked if one is already
                    // on top.
                    navController.navigate(Route.Welcome) { launchSingleTop = true }
                }
            },
            onJoinTeam = { navController.navigate(Route.JoinTeam) },
            onForgotPassword = { navController.navigate(Route.ForgotPassword) }
        )
    }

    // Both callbacks of the forgot password screen pop back to the screen it was opened from.
    composable<Route.ForgotPassword> {
        ForgotPasswordScreen(
            onBack = { navController.popBackStack() },
            onClose = { navController.popBackStack() }
        )
    }
}

// Both callbacks of the forgot password screen return to the previous entry.
internal fun NavGraphBuilder.forgotPasswordDestination(navController: NavHostController) {
    composable<Route.ForgotPassword> {
        ForgotPasswordScreen(
            { navController.popBackStack() },
            { navController.popBackStack() },
        )
    }
}

/**
 * Hosts the whole graph and applies the same slide-and-fade transitions to every destination. The
 * role name from a successful sign-in is turned into a UserRole with valueOf, so it must match a
 * constant name exactly, case included. A null name leaves the user on the auth screen.
 */
@Composable
fun AppNavHost(
    navController: NavHostController,
    startDestination: Route,
    onNavigateToTab: (Route) -> Unit,
    modifier: Modifier = Modifier
) {
    // After a successful sign-in, go to the role's home and clear the auth screens from the back stack
    val onAuthSuccess: (String?) -> Unit = { roleName ->
        roleName?.let { navigateToRoleHome(navController, UserRole.valueOf(it)) }
    }
    // Sections replace each other with a plain single-top navigate; the overview gate is for tabs.
    val toSection = remember(navController) { navController::navigateSingleTop }

    // Forward pushes slide the new screen in from the right, and pops reverse the motion. These
    // lambdas apply to every destination, because none of the composable registrations here set
    // their own transitions.
    NavHost(
        navController = navController,
        startDestination = startDestination,
        modifier = modifier,
        enterTransition = { enterFromRight() },
        exitTransition = { exitToLeft() },
        popEnterTransition = { enterFromLeft() },
        popExitTransition = { exitToRight() },
    ) {
        // onNavigateToTab goes through the overview gate, while toSection does not.
        buildAppNavGraph(navController, onAuthSuccess, onNavigateToTab, toSection)
    }
}

// Registers every screen destination of the app navigation graph.
private fun NavGraphBuilder.buildAppNavGraph(
    navController: NavHostController,
    onAuthSuccess: (String?) -> Unit,
    onNavigateToTab: (Route) -> Unit,
    toSection: (Route) -> Unit
) {
    // ── Auth ────────────────────────────────────────────────────────────────
    wcNavGraph(navController)
    // wcNavGraph adds Welcome and Register, and authDestinations adds the other five auth routes.
    // Only authDestinations needs onAuthSuccess, because only the verification and OTP screens
    // finish a sign-in.
    authDestinations(navController, onAuthSuccess)

    // ── Owner ────────────────────────────────────────────────────────────────
    // Tab changes from the dashboard go up through onNavigateToTab instead of being pushed on
    // navController here.
    composable<Route.OwnerDashboard> { DashboardDestination(onNavigateToTab, navController) }

    // ── Global Sections ──────────────────────────────────────────────────────
    composable<Route.LeadsOverview> { LeadOverviewDestination(navController, toSection) }
    // Overview and pipeline switch to each other through toSection, which pops back to the bottom
    // entry instead of stacking one on the other.
    composable<Route.LeadPipeline> { LeadPipelineDestination(navController, toSection) }
    // AddLead is reached both to create a lead, with an empty id, and to edit an existing one.
    composable<Route.AddLead> { AddLeadEntry(navController, this, it) }
    composable<Route.Marketing> { MarketingEntry(navController, this, it) }
    composable<Route.MyShoots> { PhotographerEntry(navController, this, it) }
    composable<Route.EditingQueue> { EditorEntry(navController, this, it) }
    composable<Route.TeamManagement> { TeamEntry(navController, this, it) }
    // Invoices pushes Transactions on top, and getCurrentRoute keeps the Invoices sidebar item lit
    // there.
    composable<Route.Invoices> { InvoiceEntry(navController, this, it) }
    composable<Route.Transactions> { TransactionsEntry(navController, this, it) }

    // ── Bookings ─────────────────────────────────────────────────────────────
    bookingsOverviewDestination(navController, toSection)

    // ── Bookings list ────────────────────────────────────────────────────────
    bookingDestination(navController, toSection)

    // ── Project ─────────────────────────────────────────────────────────────────────
    projectDestination(navController)

    // ── Global Job Settings ─────────────────────────────────────────────────────────
    globalJobSettingsDestination(navController)

    // ── Settings ─────────────────────────────────────────────────────────────
    settingsDestination(navController)

    // ── Quotes ───────────────────────────────────────────────────────────────
    composable<Route.Quotes> { QuotesDestination(navController, it) }

    // ── Analytics ────────────────────────────────────────────────────────────
    composable<Route.Analytics> { AnalyticsDestination(navController, it) }
    // Analytics, these finance screens and project expenses all close with popBackStack.
    composable<Route.OperatingExpenses> { OperatingExpensesDestination(navController, it) }
    composable<Route.ProfitLoss> { ProfitLossDestination(navController, it) }
    composable<Route.CrewPerformance> { CrewPerformanceDestination(navController, it) }
    composable<Route.ProjectExpenses> { ProjectExpensesDestination(navController, it) }
}

// Destination contents for the dashboard, lead overview and lead pipeline
// screens of the graph built in AppNavHost. The lead and booking handlers
// they call (openLeadSection, openLeadWithBooking, openBooking, openLead)
// are declared alongside AppNavHost.

@Composable
private fun DashboardDestination(onNavigateToTab: (Route) -> Unit, navController: NavHostController) {
    // Callbacks that open sections go through onNavigateToTab, so they resolve the overview gate
    // and pop to the bottom entry like a sidebar tap. Only adding a lead pushes AddLead, with its
    // default arguments, on top of the dashboard. Two of the callbacks target LeadsOverview.
    DashboardScreen(
        remember(onNavigateToTab) { { onNavigateToTab(Route.LeadsOverview) } },
        remember(onNavigateToTab) { { onNavigateToTab(Route.Invoices) } },
        remember(navController) { { navController.navigate(Route.AddLead()) } },
        remember(onNavigateToTab) { { onNavigateToTab(Route.Bookings) } },
        remember(onNavigateToTab) { { onNavigateToTab(Route.LeadsOverview) } },
        remember(onNavigateToTab) { { onNavigateToTab(Route.Analytics) } },
    )
}

/**
 * Selecting a lead does not push a detail screen: openLeadSection focuses the lead in the pipeline
 * instead.
 */
@Composable
private fun LeadOverviewDestination(navController: NavHostController, toSection: (Route) -> Unit) {
    // Back goes up the stack (never past a role home), while the pipeline and lead entries go
    // through toSection.
    LeadOverviewScreen(
        remember(navController) { { navController.navigateUp() } },
        remember(toSection) { { toSection(Route.LeadPipeline) } },
        remember(toSection) { { leadId: String -> openLeadSection(toSection, leadId) } },
    )
}

/**
 * The pipeline pushes detail screens over itself: quotes for a lead with its booking, where an
 * empty booking id becomes null; the project for a booking; and the lead form for an existing
 * lead. Creating a lead pushes AddLead with no id.
 */
@Composable
private fun LeadPipelineDestination(navController: NavHostController, toSection: (Route) -> Unit) {
    LeadPipelineScreen(
        remember(navController) { { navController.navigateUp() } },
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

// Composable destinations of the app's nav host and the navigation actions each one wires up.
@Composable
private fun AddLeadEntry(
    nav: NavHostController,
    animatedScope: AnimatedContentScope,
    entry: NavBackStackEntry
) {
    // Arguments come from the typed route, so the lead id is the one chosen by whoever navigated
    // here, for example openLead from the pipeline.
    val arg   = entry.toRoute<Route.AddLead>()
    // Saving a lead returns to the pipeline through leadPipelineNavOptions, while back only pops
    // the form.
    AddLeadScreen(
        onLeadCreated = {
            nav.navigate(Route.LeadPipeline) { leadPipelineNavOptions(this) }
        },
        onBack       = { nav.popBackStack() },
        // An empty lead id means a new lead is being created.
        existingLeadId = arg.leadId.ifEmpty { null }
    )
}

/**
 * Adding a lead from marketing pushes the lead form with no id, so it opens for a new lead.
 */
@Composable
private fun MarketingEntry(nav: NavHostController, s: AnimatedContentScope, e: NavBackStackEntry) =
    MarketingScreen(
        onBack    = { nav.navigateUp() },
        onAddLead = { nav.navigate(Route.AddLead()) }
    )

/**
 * Back goes up to whichever destination navigated here; on a role home nothing is below, and it stays.
 */
@Composable
private fun PhotographerEntry(nav: NavHostController, s: AnimatedContentScope, e: NavBackStackEntry) =
    PhotographerScreen(onBack = { nav.navigateUp() })

/**
 * Editors leave with navigateUp, while TeamScreen, InvoiceScreen and TransactionsScreen below pop
 * instead.
 */
@Composable
private fun EditorEntry(nav: NavHostController, s: AnimatedContentScope, e: NavBackStackEntry) =
    EditorScreen(onBack = { nav.navigateUp() })

@Composable
private fun TeamEntry(nav: NavHostController, s: AnimatedContentScope, e: NavBackStackEntry) =
    TeamScreen(onBack = { nav.popBackStack() })

/**
 * Generate passes nav and the four values, unchanged, to openQuotesFromInvoice instead of
 * building a route here.
 */
@Composable
private fun InvoiceEntry(nav: NavHostController, s: AnimatedContentScope, e: NavBackStackEntry) =
    InvoiceScreen(
        onBack         = { nav.popBackStack() },
        onGenerate     = { leadId, bookingId, clientName, clientEmail ->
            openQuotesFromInvoice(nav, leadId, bookingId, clientName, clientEmail)
        },
        onTransactions = { nav.navigate(Route.Transactions) }
    )

@Composable
private fun TransactionsEntry(nav: NavHostController, s: AnimatedContentScope, e: NavBackStackEntry) =
    TransactionsScreen(onBack = { nav.popBackStack() })

/**
 * The full list is opened through toSection, the single-top navigate that first pops back to the
 * bottom entry and skips the overview gate. Starting a project pushes Project for the given
 * booking id.
 */
private fun NavGraphBuilder.bookingsOverviewDestination(
    navController: NavHostController,
    toSection: (Route) -> Unit,
) = composable<Route.Bookings> {
    BookingsOverviewScreen(
        onBack = { navController.navigateUp() },
        onViewAllBookings = { toSection(Route.BookingsList) },
        onStartProject = { bookingId -> openProjectFromBookings(navController, bookingId) },
    )
}

/**
 * The list returns to the overview through toSection as well, so switching back and forth keeps at
 * most one of the two above the bottom entry. Projects and expenses are pushed on top.
 */
private fun NavGraphBuilder.bookingDestination(
    navController: NavHostController,
    toSection: (Route) -> Unit,
) = composable<Route.BookingsList> {
    BookingScreen(
        onBack = { navController.navigateUp() },
        onBackToOverview = { toSection(Route.Bookings) },
        onStartProject = { bookingId -> openProjectFromBooking(navController, bookingId) },
        onOpenExpenses = { bookingId -> openExpensesFromBookings(navController, bookingId) },
    )
}

/**
 * The booking id comes from the typed route. The full booking action pushes ProjectExpenses for
 * the id it is given. Quotes open through openQuotesFromProject with named arguments, so its
 * unusual parameter order cannot swap values.
 */
private fun NavGraphBuilder.projectDestination(navController: NavHostController) = composable<Route.Project> { backStackEntry ->
    val route = backStackEntry.toRoute<Route.Project>()
    ProjectScreen(
        bookingId = route.bookingId,
        onBack = { navController.popBackStack() },
        onOpenFullBooking = { bookingId -> openExpensesFromProject(navController, bookingId) },
        onOpenQuotes = { leadId, bookingId, clientName, clientEmail ->
            openQuotesFromProject(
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

// Composable destinations for the quotes, analytics, operating expenses, profit and loss,
// crew performance and project expenses screens, each wired to the nav controller.
@Composable
private fun AnimatedContentScope.QuotesDestination(
    navController: NavHostController,
    backStackEntry: NavBackStackEntry,
) {
    // All four quote values come straight from the typed route, whichever helper built it.
    // bookingId is null when the caller passed null, or when the pipeline passed an empty id.
    val route = backStackEntry.toRoute<Route.Quotes>()
    QuoteScreen(
        leadId       = route.leadId,
        clientName   = route.clientName,
        clientEmail  = route.clientEmail,
        bookingId    = route.bookingId,
        onNavigateUp = remember(navController) { { navController.popBackStack() } },
    )
}

@Composable
private fun AnimatedContentScope.AnalyticsDestination(
    navController: NavHostController,
    backStackEntry: NavBackStackEntry,
) {
    AnalyticsScreen(onNavigateUp = remember(navController) { { navController.popBackStack() } })
}

@Composable
private fun AnimatedContentScope.OperatingExpensesDestination(
    navController: NavHostController,
    backStackEntry: NavBackStackEntry,
) {
    OperatingExpenseScreen(onNavigateUp = remember(navController) { { navController.popBackStack() } })
}

@Composable
private fun AnimatedContentScope.ProfitLossDestination(
    navController: NavHostController,
    backStackEntry: NavBackStackEntry,
) {
    // Profit and loss pushes the operating expenses screen on top, so closing that screen pops
    // back here.
    ProfitLossScreen(
        onNavigateUp             = remember(navController) { { navController.popBackStack() } },
        onNavigateToExpenses    = remember(navController) { { navController.navigate(Route.OperatingExpenses) } },
    )
}

@Composable
private fun AnimatedContentScope.CrewPerformanceDestination(
    navController: NavHostController,
    backStackEntry: NavBackStackEntry,
) {
    CrewPerformanceScreen(onNavigateUp = remember(navController) { { navController.popBackStack() } })
}

@Composable
private fun AnimatedContentScope.ProjectExpensesDestination(
    navController: NavHostController,
    backStackEntry: NavBackStackEntry,
) {
    // The booking id is the one passed by the bookings list or the project screen when they pushed
    // this route.
    val route = backStackEntry.toRoute<Route.ProjectExpenses>()
    ProjectExpensesScreen(
        bookingId    = route.bookingId,
        onNavigateUp = remember(navController) { { navController.popBackStack() } },
    )
}

/**
 * Notifications: NavigationSurface wraps its two branches in this, so every screen reads the view model and the panel overlays all but the
 * auth screens.
 */
@Composable
private fun NotificationLayer(currentRoute: Route, content: @Composable () -> Unit) {
    // NotificationViewModel is resolved by Koin from the current LocalViewModelStoreOwner.
    val notificationViewModel: NotificationViewModel = koinViewModel()
    // The view model outlives a sign-out, so the list and badge are loaded again for whoever
    // signs in next.
    val signedIn by SessionManager.currentUser.collectAsStateWithLifecycle()
    // Keyed on the user id, so the load runs again when a different user signs in. It does not run
    // on a sign-out, when the id becomes null, or for a new emission of the same user.
    LaunchedEffect(signedIn?.id) { if (signedIn != null) notificationViewModel.onAction(NotificationAction.Load) }
    // Screens below read the same NotificationViewModel instance through the composition local.
    CompositionLocalProvider(
        LocalNotificationViewModel provides notificationViewModel,
    ) {
        // Content is composed before the panel, so the panel is drawn above the screens.
        content()

        /* 인증 화면이 아닐 때만 알림 패널 노출 */
        if (!isAuthRoute(currentRoute)) {
            // State is collected only while the panel is shown, so nothing collects it on auth
            // screens.
            val notifState by notificationViewModel.state.collectAsStateWithLifecycle()
            NotificationPanel(notifState, notificationViewModel::onAction)
        }
    }
}
