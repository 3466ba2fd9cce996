/*
 * Builds the owner's crew comparison page from CrewPerformanceViewModel's state. The view model
 * holds the chosen period and role filter, and every chip and the refresh button only send it an
 * action through onAction. The screen then narrows the loaded members by role itself and draws one
 * card per member with CrewMemberRow, which uses Figure for each value and label pair. When no
 * year is chosen ("All time"), the year controls count from the current calendar year.
 */
package com.evradex.wc.presentation.screens.crew

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.horizontalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.evradex.wc.presentation.theme.WCTheme
import com.evradex.wc.shared.model.CrewMemberPerformance
import kotlinx.datetime.TimeZone
import kotlinx.datetime.todayIn
import org.koin.compose.viewmodel.koinViewModel
import kotlin.math.roundToInt
import kotlin.time.Clock

/**
 * The chip at index i selects month i + 1, so this list must keep calendar order and all twelve
 * entries.
 */
private val MONTHS = listOf("Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec")

/**
 * The owner compares the crew for all time, a year or a month of it, shoot or editing crew
 * apart: completed, pending and overdue work, completion rate and turnaround.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CrewPerformanceScreen(onNavigateUp: () -> Unit) {
    val viewModel: CrewPerformanceViewModel = koinViewModel()
    val state by viewModel.state.collectAsState()
    val snackbarHostState = remember { SnackbarHostState() }
    // showSnackbar suspends inside collect, so messages are shown one after another and the next
    // event waits until the current snackbar closes.
    LaunchedEffect(viewModel) {
        viewModel.uiEvent.collect { event ->
            when (event) {
                is CrewPerformanceUiEvent.ShowSnackbar -> snackbarHostState.showSnackbar(event.message)
            }
        }
    }
    // This is remembered once for as long as the screen stays composed, so it is the default year
    // for the year stepper and the month chips whenever selectedYear is null.
    val thisYear = remember { Clock.System.todayIn(TimeZone.currentSystemDefault()).year }
    // The role filter works on the members already loaded and makes no new request. EDITING keeps
    // every member whose isShootCrew is false, so each member falls under exactly one of SHOOT or
    // EDITING.
    val members = state.members.filter {
        when (state.roleFilter) {
            CrewRoleFilter.ALL -> true
            CrewRoleFilter.SHOOT -> it.isShootCrew
            CrewRoleFilter.EDITING -> !it.isShootCrew
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Crew Performance", fontWeight = FontWeight.Bold) },
                navigationIcon = { IconButton(onClick = onNavigateUp) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back") } },
                actions = {
                    IconButton(onClick = { viewModel.onAction(CrewPerformanceAction.Reload) }, enabled = !state.isLoading) {
                        Icon(Icons.Default.Refresh, "Refresh")
                    }
                },
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).padding(horizontal = 24.dp, vertical = 8.dp)) {
            // Period: all time, a year, or one month of it.
            Row(verticalAlignment = Alignment.CenterVertically) {
                FilterChip(
                    selected = state.selectedYear == null,
                    onClick = { viewModel.onAction(CrewPerformanceAction.SelectPeriod(null, null)) },
                    label = { Text("All time") },
                )
                Spacer(Modifier.width(16.dp))
                // With "All time" chosen, the label shows thisYear. Pressing previous then sends
                // SelectPeriod(thisYear - 1, selectedMonth), which leaves all time.
                val year = state.selectedYear ?: thisYear
                // The month is passed along, so stepping back while month 3 is selected gives
                // month 3 of the previous year.
                IconButton(onClick = { viewModel.onAction(CrewPerformanceAction.SelectPeriod(year - 1, state.selectedMonth)) }) {
                    Icon(Icons.Default.ChevronLeft, "Previous year")
                }
                // This chip is highlighted only when a whole year is shown. Clicking it keeps the
                // year and clears the month.
                FilterChip(
                    selected = state.selectedYear != null && state.selectedMonth == null,
                    onClick = { viewModel.onAction(CrewPerformanceAction.SelectPeriod(year, null)) },
                    label = { Text("$year") },
                )
                IconButton(onClick = { viewModel.onAction(CrewPerformanceAction.SelectPeriod(year + 1, state.selectedMonth)) }) {
                    Icon(Icons.Default.ChevronRight, "Next year")
                }
            }
            Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // A month chip is highlighted only when a year is also set, so no month chip shows
                // as selected under "All time", whatever selectedMonth holds.
                MONTHS.forEachIndexed { i, name ->
                    FilterChip(
                        selected = state.selectedYear != null && state.selectedMonth == i + 1,
                        onClick = { viewModel.onAction(CrewPerformanceAction.SelectPeriod(state.selectedYear ?: thisYear, i + 1)) },
                        label = { Text(name) },
                    )
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                CrewRoleFilter.entries.forEach { filter ->
                    FilterChip(
                        selected = state.roleFilter == filter,
                        onClick = { viewModel.onAction(CrewPerformanceAction.SetRoleFilter(filter)) },
                        label = {
                            Text(
                                when (filter) {
                                    CrewRoleFilter.ALL -> "All crew"
                                    CrewRoleFilter.SHOOT -> "Shoot crew"
                                    CrewRoleFilter.EDITING -> "Editing crew"
                                },
                            )
                        },
                    )
                }
            }
            Spacer(Modifier.height(8.dp))
            // The thin bar is shown on every load, including a reload while cards are already
            // listed.
            if (state.isLoading) LinearProgressIndicator(Modifier.fillMaxWidth())
            Box(Modifier.fillMaxSize()) {
                when {
                    // The centred spinner appears only while nothing is listed yet, so reloading
                    // does not blank out the existing cards.
                    members.isEmpty() && state.isLoading -> CircularProgressIndicator(Modifier.align(Alignment.Center))
                    // This text also appears when members loaded but the role filter removed all
                    // of them.
                    members.isEmpty() -> Text(
                        "No crew work in this period",
                        Modifier.align(Alignment.Center),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                    else -> LazyColumn(
                        contentPadding = PaddingValues(vertical = 8.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // Compose's LazyColumn fails on duplicate keys, so each userId must appear
                        // only once in the list.
                        items(members, key = { it.userId }) { CrewMemberRow(it) }
                    }
                }
            }
        }
    }
}

@Composable
private fun CrewMemberRow(p: CrewMemberPerformance) {
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(p.name, fontWeight = FontWeight.SemiBold)
                    // The role is lowercased, split on '_', and each word capitalised, so
                    // "LEAD_EDITOR" becomes "Lead Editor", followed by the crew kind.
                    Text(
                        p.role.lowercase().split('_').joinToString(" ") { w -> w.replaceFirstChar { it.uppercase() } } +
                            if (p.isShootCrew) " · shoot crew" else " · editing crew",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                // completionRate is read as a fraction and rounded, so 0.756 shows as "76%". The
                // value is not clamped, so 1.2 would show "120%".
                Text(
                    "${(p.completionRate * 100).roundToInt()}%",
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.ExtraBold,
                )
            }
            // The bar is clamped to 0..1, so a rate above 1 fills it completely, and a negative
            // rate leaves it empty.
            LinearProgressIndicator(progress = { p.completionRate.toFloat().coerceIn(0f, 1f) }, modifier = Modifier.fillMaxWidth())
            HorizontalDivider()
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Figure("Completed", "${p.jobsCompleted} of ${p.jobsAssigned}", WCTheme.colors.success)
                Figure("Pending", "${p.jobsPending}")
                // The count turns the error colour only when at least one job is overdue.
                Figure("Overdue", "${p.jobsOverdue}", if (p.jobsOverdue > 0) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurface)
                // A turnaround of zero or less is shown as a dash instead of "0d".
                Figure("Avg turnaround", if (p.avgTurnaroundDays > 0) "${p.avgTurnaroundDays}d" else "—")
                Figure("Projects", "${p.projectsCount}")
                // take(10) keeps the first ten characters, which is the date part when the value
                // is an ISO-8601 timestamp. A null value shows as a dash.
                Figure("Last active", p.lastActiveAt?.take(10) ?: "—")
            }
        }
    }
}

@Composable
private fun Figure(label: String, value: String, color: Color = MaterialTheme.colorScheme.onSurface) {
    Column {
        Text(value, fontWeight = FontWeight.Bold, color = color)
        Text(label, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}
