/*
 * Draws the bookings overview from BookingsOverviewViewModel's state: a header row, the figures
 * area, two side-by-side cards of the newest bookings and the user's pending tasks, and a
 * full-width button to the bookings list. The figures area shows a spinner, an error with Retry,
 * or the KPI cards, depending on whether stats is null and whether a load is running. Navigation
 * is left to the caller: back, both all-bookings buttons and taps on booking or task rows go
 * through the lambdas passed in, with rows passing a booking id. The private composables keep
 * cards and empty messages alike, and money formats amounts.
 */
package com.evradex.wc.presentation.screens.bookings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.evradex.wc.shared.model.BookingOverviewStats
import com.evradex.wc.shared.model.BookingStatus
import com.evradex.wc.shared.util.TaskUrgency
import com.evradex.wc.shared.util.TaskUrgencyUtil
import java.util.Locale
import org.koin.compose.viewmodel.koinViewModel

/**
 * The project manager's landing: the booking KPIs, how many bookings sit in each stage, the three
 * newest bookings and my open booking tasks. A booking or a task opens its project.
 */
@Composable
fun BookingsOverviewScreen(
    onBack: () -> Unit,
    onViewAllBookings: () -> Unit,
    onStartProject: (bookingId: String) -> Unit,
    viewModel: BookingsOverviewViewModel = koinViewModel(),
) {
    // collectAsState recomposes the screen on each new state value, and the by delegate reads the
    // current value.
    val state by viewModel.state.collectAsState()
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 24.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
            Column(Modifier.weight(1f)) {
                Text("Bookings overview", style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
                Text(
                    "Where every project stands",
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            // Refresh here and Retry below both call the same refresh on the view model.
            IconButton(onClick = { viewModel.refresh() }) { Icon(Icons.Default.Refresh, contentDescription = "Refresh") }
            // AllBookingsLabel is passed as the button's RowScope content, so its icon-and-text
            // layout is defined once, outside this function.
            OutlinedButton(onClick = onViewAllBookings, content = AllBookingsLabel)
        }
        // Copied to a local so the else branch can hand it to OverviewFigures as non-null.
        val stats = state.stats
        when {
            // stats is checked before isLoading, so once figures have loaded, a reload keeps
            // showing them instead of the spinner.
            stats == null && state.isLoading -> Box(Modifier.fillMaxWidth().height(200.dp), Alignment.Center) { CircularProgressIndicator() }
            // Null stats with no load running is treated as a failed load.
            stats == null -> Column(horizontalAlignment = Alignment.CenterHorizontally, modifier = Modifier.fillMaxWidth()) {
                Text("Couldn't load the overview.", color = MaterialTheme.colorScheme.error)
                OutlinedButton(onClick = { viewModel.refresh() }) { Text("Retry") }
            }
            else -> OverviewFigures(stats)
        }
        // Each card has weight 1f, so the two cards share the row's width equally.
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            OverviewSection("Newest bookings", Modifier.weight(1f)) {
                // An empty list shows the placeholder, and the forEach below then draws nothing.
                if (state.recentBookings.isEmpty()) EmptyLine("No bookings yet")
                state.recentBookings.forEach { b ->
                    Row(
                        Modifier.fillMaxWidth().clickable { onStartProject(b.id) }.padding(vertical = 6.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The weighted column takes the free width, which pushes the status chip
                        // and arrow to the row's end.
                        Column(Modifier.weight(1f)) {
                            Text(resolveBookingClientName(b, emptyList()), style = MaterialTheme.typography.bodyLarge, fontWeight = FontWeight.SemiBold)
                            Text(
                                "${bookingDaysLabel(b)} · ${pretty(b.eventType)}",
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                        }
                        BookingStatusChip(b.status)
                        Spacer(Modifier.width(8.dp))
                        Icon(Icons.AutoMirrored.Filled.ArrowForward, contentDescription = "Open project", Modifier.size(16.dp))
                    }
                }
            }
            OverviewSection("My booking tasks", Modifier.weight(1f)) {
                if (state.staffTasks.isEmpty()) EmptyLine("Nothing pending")
                state.staffTasks.forEach { task ->
                    val overdue = TaskUrgencyUtil.of(task.dueDate, task.dueTime, task.isDone) == TaskUrgency.OVERDUE
                    Row(
                        Modifier.fillMaxWidth().clickable { task.bookingId?.let(onStartProject) }.padding(vertical = 6.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // listOfNotNull drops a missing emoji, so there is no leading space: a
                        // null emoji with the title "Call" gives "Call".
                        Text(listOfNotNull(task.emoji, task.title).joinToString(" "), Modifier.weight(1f), style = MaterialTheme.typography.bodyMedium)
                        // The due text appears only when there is a date; a time with no date is
                        // not shown.
                        task.dueDate?.let {
                            Text(
                                listOfNotNull(it, task.dueTime).joinToString(" "),
                                style = MaterialTheme.typography.labelSmall,
                                color = if (overdue) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                        }
                    }
                }
            }
        }
        // Gives a second route to onViewAllBookings, below the cards.
        Button(onClick = onViewAllBookings, modifier = Modifier.fillMaxWidth(), content = OpenAllBookingsContent)
    }
}

/** The KPI cards and the count of bookings in each stage, in stage order. */
@Composable
private fun OverviewFigures(stats: BookingOverviewStats) {
    // All five KPI cards sit in one row at weight 1f each, so each takes a fifth of the width.
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            Kpi("Active projects", "${stats.activeProjects}", Modifier.weight(1f))
            Kpi("Upcoming events", "${stats.upcomingEvents}", Modifier.weight(1f))
            Kpi("Booked revenue", money(stats.totalBookedRevenue), Modifier.weight(1f))
            Kpi("Outstanding", money(stats.totalOutstanding), Modifier.weight(1f))
            // The overdue count is always shown as the caption. It uses the error colour only when
            // the count is above zero; otherwise null makes Kpi use its default colour.
            Kpi(
                "Deliverables due", "${stats.deliverablesDue}", Modifier.weight(1f),
                caption = "${stats.deliverablesOverdue} overdue",
                captionColor = if (stats.deliverablesOverdue > 0) MaterialTheme.colorScheme.error else null,
            )
        }
        OverviewSection("By stage", Modifier.fillMaxWidth()) {
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // Draws one column per stage in enum declaration order, including stages with no
                // bookings.
                BookingStatus.entries.forEach { status ->
                    Column(Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                        // byStage is keyed by the enum name, so a stage missing from the map shows
                        // 0.
                        Text(
                            "${stats.byStage[status.name] ?: 0}",
                            style = MaterialTheme.typography.headlineSmall,
                            fontWeight = FontWeight.Bold,
                            color = bookingStatusColor(status),
                        )
                        Text(pretty(status.name), style = MaterialTheme.typography.labelMedium)
                    }
                }
            }
        }
    }
}

/**
 * A card with a label and a figure. The caption line is drawn only when caption is non-null, in
 * captionColor, or in onSurfaceVariant when captionColor is null.
 */
@Composable
private fun Kpi(label: String, value: String, modifier: Modifier, caption: String? = null, captionColor: Color? = null) {
    Card(modifier) {
        Column(Modifier.padding(16.dp)) {
            Text(label, style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
            Text(value, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
            if (caption != null) {
                Text(caption, style = MaterialTheme.typography.labelSmall, color = captionColor ?: MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
    }
}

/**
 * A titled card that runs content inside its Column after an 8dp gap, so callers add rows just as
 * in a ColumnScope.
 */
@Composable
private fun OverviewSection(title: String, modifier: Modifier, content: @Composable ColumnScope.() -> Unit) {
    Card(modifier) {
        Column(Modifier.padding(16.dp)) {
            Text(title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.height(8.dp))
            content()
        }
    }
}

/**
 * Muted small text for a card that has nothing to list.
 */
@Composable
private fun EmptyLine(text: String) {
    Text(text, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
}

/**
 * Locale.ROOT fixes comma grouping in threes whatever the device locale, and .0f rounds half-up to
 * a whole number. For example, 1234567.5 becomes "₹1,234,568", not the lakh-style "₹12,34,568".
 */
private fun money(value: Double): String = String.format(Locale.ROOT, "₹%,.0f", value)

// ── Composable lambdas ───────────────────────────────────────────────────────────────────────

/**
 * Uses the same 16dp icon, 6dp gap and labelMedium text as the "Overview" label, so the two
 * read as a matched pair.
 */
@Suppress("ktlint:standard:top-level-composable-function-naming")
internal val AllBookingsLabel: @Composable() (RowScope.() -> Unit) =
    {
        Icon(
            imageVector = Icons.Default.CalendarMonth,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
        )
        Spacer(
            modifier = Modifier.width(6.dp),
        )
        Text(
            text = "All bookings",
            style = MaterialTheme.typography.labelMedium,
        )
    }

/**
 * The AutoMirrored icon flips in right-to-left layouts, so the arrow keeps pointing in the
 * reading direction. An 18 dp icon and an 8 dp gap sit before the SemiBold label. The icon has
 * no description because the text already names the action.
 */
@Suppress("ktlint:standard:top-level-composable-function-naming")
internal val OpenAllBookingsContent: @Composable() (RowScope.() -> Unit) =
    {
        Icon(
            imageVector =
                Icons.AutoMirrored
                    .Filled.ArrowForward,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
        )
        Spacer(
            modifier = Modifier.width(8.dp),
        )
        Text(
            text =
                "Open all bookings (list & calendar)",
            fontWeight = FontWeight.SemiBold,
        )
    }
