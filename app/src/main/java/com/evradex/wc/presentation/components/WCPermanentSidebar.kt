/*
 * Builds the signed-in shell: a left column of navigation tabs with the page content to its right.
 * The visible tabs come from filtering a fixed list against the current user's effective
 * permissions, read live from SessionManager, so a change of user recomposes the list. A tab
 * counts as selected when currentRoute equals its route. Collapsing animates the column's width
 * and hides the labels, and navigation and logout are left to the callbacks.
 */
package com.evradex.wc.presentation.components

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.automirrored.filled.TrendingUp
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.Analytics
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.Dashboard
import androidx.compose.material.icons.filled.Event
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Leaderboard
import androidx.compose.material.icons.filled.MovieCreation
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material.icons.filled.Receipt
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import com.evradex.wc.presentation.screens.notifications.NotificationBell
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.evradex.wc.data.session.SessionManager
import com.evradex.wc.presentation.navigation.Route
import com.evradex.wc.shared.model.Permission

/**
 * One sidebar entry: the route it opens, its label and icon, and the permission that gates it.
 */
private class SidebarTab(val route: Route, val label: String, val icon: ImageVector, val permission: Permission?)

// The tab roots getCurrentRoute reports; a null permission means every user has the tab.
private val sidebarTabs = listOf(
    SidebarTab(Route.OwnerDashboard, "Dashboard", Icons.Default.Dashboard, Permission.DASHBOARD),
    SidebarTab(Route.LeadsOverview, "Leads", Icons.Default.People, Permission.LEADS),
    SidebarTab(Route.Marketing, "Marketing", Icons.Default.Campaign, Permission.MARKETING),
    SidebarTab(Route.MyShoots, "My Shoots", Icons.Default.PhotoCamera, Permission.MY_SHOOTS),
    SidebarTab(Route.EditingQueue, "Editing Queue", Icons.Default.MovieCreation, Permission.EDITING_QUEUE),
    SidebarTab(Route.TeamManagement, "Team", Icons.Default.Groups, Permission.TEAM),
    SidebarTab(Route.Invoices, "Invoices", Icons.Default.Receipt, Permission.INVOICES),
    SidebarTab(Route.Bookings, "Bookings", Icons.Default.Event, Permission.BOOKINGS),
    SidebarTab(Route.Analytics, "Analytics", Icons.Default.Analytics, Permission.ANALYTICS),
    SidebarTab(Route.OperatingExpenses, "Operating Expenses", Icons.Default.AccountBalanceWallet, Permission.FINANCE),
    SidebarTab(Route.ProfitLoss, "Profit & Loss", Icons.AutoMirrored.Filled.TrendingUp, Permission.FINANCE),
    SidebarTab(Route.CrewPerformance, "Crew Performance", Icons.Default.Leaderboard, Permission.CREW_PERFORMANCE),
    SidebarTab(Route.Settings, "Settings", Icons.Default.Settings, null),
)

/**
 * The signed-in frame: the tabs the user's permissions allow, the collapse toggle and Logout on
 * the left, [content] beside them. Collapsed, the tabs show their icons only.
 */
@Composable
fun WCPermanentSidebar(
    currentRoute: Route,
    isCollapsed: Boolean,
    onToggleCollapse: () -> Unit,
    onNavigateToTab: (Route) -> Unit,
    onLogout: () -> Unit,
    content: @Composable () -> Unit,
) {
    // collectAsState subscribes to the session's user, so signing in or out recomposes the
    // sidebar.
    val user by SessionManager.currentUser.collectAsState()
    // With no user the permission set is empty, which leaves only tabs with a null permission,
    // such as Settings, plus Logout.
    val permissions = user?.effectivePermissions().orEmpty()
    // The width animates between 80dp and 240dp when isCollapsed flips, instead of jumping.
    val width by animateDpAsState(if (isCollapsed) 80.dp else 240.dp)

    Row(Modifier.fillMaxSize()) {
        Column(
            Modifier.width(width).fillMaxHeight()
                .background(MaterialTheme.colorScheme.surfaceContainer)
                .padding(horizontal = 12.dp, vertical = 8.dp)
        ) {
            IconButton(onClick = onToggleCollapse, modifier = Modifier.padding(start = 4.dp)) {
                // The toggle shows the action it performs: Menu to expand when collapsed, and
                // MenuOpen to collapse when expanded.
                if (isCollapsed) SidebarIcons.expandSidebarIcon() else SidebarIcons.collapseSidebarIcon()
            }
            NotificationBell(Modifier.padding(start = 4.dp))
            // Only the tab list scrolls and takes the spare height, which keeps the toggle and
            // bell at the top and Logout at the bottom.
            Column(Modifier.weight(1f).verticalScroll(rememberScrollState())) {
                // Tabs keep the list's order. The two FINANCE tabs appear or vanish together, and
                // any currentRoute not in the list leaves no tab selected.
                sidebarTabs.filter { it.permission == null || it.permission in permissions }.forEach { tab ->
                    SidebarItem(tab.label, tab.icon, isCollapsed, currentRoute == tab.route) { onNavigateToTab(tab.route) }
                }
            }
            HorizontalDivider(Modifier.padding(vertical = 8.dp))
            // Logout is drawn for every user, outside the permission filter, and is never shown
            // selected.
            SidebarItem("Logout", Icons.AutoMirrored.Filled.Logout, isCollapsed, selected = false, onClick = onLogout)
        }
        // The content takes the width the animated sidebar leaves, so it grows and shrinks as the
        // sidebar moves.
        Box(Modifier.weight(1f).fillMaxHeight()) { content() }
    }
}

/**
 * Wraps NavigationDrawerItem. When collapsed the label slot stays empty, and the label still
 * serves as the icon's content description.
 */
@Composable
private fun SidebarItem(label: String, icon: ImageVector, isCollapsed: Boolean, selected: Boolean, onClick: () -> Unit) {
    NavigationDrawerItem(
        label = { if (!isCollapsed) Text(label, maxLines = 1, overflow = TextOverflow.Ellipsis) },
        icon = { Icon(icon, contentDescription = label) },
        selected = selected,
        onClick = onClick,
    )
}
