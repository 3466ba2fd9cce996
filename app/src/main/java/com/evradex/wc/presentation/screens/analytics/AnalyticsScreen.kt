/*
 * Shows the analytics page. AnalyticsScreen reads AnalyticsViewModel's state and picks one of
 * three views: a Retry box when error is set, a spinner until stats first arrive, and otherwise
 * AnalyticsContent. AnalyticsContent takes the money totals and monthly revenue from the stats. It
 * works out every other figure from the lead list it is given, using the private helpers countsOf,
 * leadsPerMonth and share. The Refresh button and Retry both go through onAction. The view model's
 * one-off events go to AnalyticsSnackbarCollector along with the screen's snackbar state.
 */
package com.evradex.wc.presentation.screens.analytics

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.evradex.wc.presentation.screens.dashboard.CountBars
import com.evradex.wc.presentation.screens.dashboard.RetryBox
import com.evradex.wc.presentation.screens.dashboard.RevenueBars
import com.evradex.wc.presentation.screens.dashboard.SectionCard
import com.evradex.wc.presentation.screens.dashboard.StatCard
import com.evradex.wc.presentation.screens.dashboard.TableRow
import com.evradex.wc.presentation.screens.dashboard.eventColor
import com.evradex.wc.presentation.screens.dashboard.money
import com.evradex.wc.presentation.screens.dashboard.percent
import com.evradex.wc.presentation.screens.dashboard.pretty
import com.evradex.wc.presentation.screens.dashboard.sourceColor
import com.evradex.wc.presentation.theme.WCTheme
import com.evradex.wc.presentation.theme.chartColorAt
import com.evradex.wc.shared.model.DashboardStats
import com.evradex.wc.shared.model.Lead
import com.evradex.wc.shared.model.MonthlyRevenuePoint
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.minus
import kotlinx.datetime.todayIn
import org.koin.compose.viewmodel.koinViewModel
import kotlin.time.Clock

/** Charts and breakdowns from the dashboard stats and the whole lead list, with Retry on error. */
@Composable
fun AnalyticsScreen(
    onNavigateUp: () -> Unit,
    viewModel: AnalyticsViewModel = koinViewModel(),
) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED and
    // resumes when it returns.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // remember keeps one SnackbarHostState across recompositions, so the SnackbarHost and the
    // event collector share the same instance.
    val snackbarState = remember { SnackbarHostState() }
    // Keyed on the view model, so collection starts once and restarts only if a different instance
    // is passed in. The channel hands each event to a single collector, so this is where the
    // screen's events are consumed.
    LaunchedEffect(viewModel) { viewModel.uiEvent.collect(AnalyticsSnackbarCollector(snackbarState)) }

    Scaffold(snackbarHost = { SnackbarHost(snackbarState) }) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).padding(horizontal = 24.dp, vertical = 16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onNavigateUp) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
                Text("Analytics", Modifier.weight(1f), style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
                // Refresh is disabled while state.isLoading is true.
                IconButton(onClick = { viewModel.onAction(AnalyticsAction.Load) }, enabled = !state.isLoading) {
                    Icon(Icons.Default.Refresh, contentDescription = "Refresh")
                }
            }
            // A local val is needed for the smart cast to non-null in the else branch, because
            // state is a delegated property.
            val stats = state.stats
            // Error is checked first, so a failed reload shows the Retry box even though stats
            // from an earlier load are still held in state.
            when {
                // The elvis is only there because state.error cannot be smart-cast to non-null;
                // this branch runs only when it is set.
                state.error != null -> RetryBox(state.error ?: "", onRetry = { viewModel.onAction(AnalyticsAction.Retry) })
                // stats is null with no error only before the first successful load. Later reloads
                // keep the old stats, so the spinner does not come back on Refresh.
                stats == null -> Box(Modifier.fillMaxSize(), Alignment.Center) { CircularProgressIndicator() }
                else -> AnalyticsContent(stats, state.leads)
            }
        }
    }
}

/**
 * Lays out the stat cards, two full-width monthly charts and two rows of side-by-side breakdowns
 * in one vertically scrolling column. The counts and groupings are recomputed from leads on every
 * recomposition.
 */
@Composable
private fun AnalyticsContent(stats: DashboardStats, leads: List<Lead>) {
    val colors = WCTheme.colors
    val won = leads.count { it.isWon }
    val lost = leads.count { it.isLost }
    // Groups are keyed by the source's name string, so the table rows and the pretty() labels use
    // the same key.
    val bySource = leads.groupBy { it.source.name }
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(16.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            StatCard("Total revenue", money(stats.totalRevenue), Modifier.weight(1f), "${money(stats.totalCollected)} collected")
            StatCard("Outstanding", money(stats.totalPending), Modifier.weight(1f))
            // The open count is every lead not counted as won or lost. Example: 10 leads with 3
            // won and 2 lost give "5 open".
            StatCard("All leads", "${leads.size}", Modifier.weight(1f), "${leads.size - won - lost} open")
            StatCard("Won / lost", "$won / $lost", Modifier.weight(1f))
            // The win rate divides by closed leads only. With 3 won and 2 lost, share(3, 5)
            // returns 60.0. With nothing closed it returns 0.0 instead of dividing by zero.
            StatCard("Win rate", percent(share(won, won + lost)), Modifier.weight(1f), "of closed leads")
        }
        SectionCard("Monthly revenue", Modifier.fillMaxWidth()) { RevenueBars(stats.monthlyRevenue) }
        // RevenueBars is reused for lead counts, which leadsPerMonth turns into Double values.
        SectionCard("New leads per month", Modifier.fillMaxWidth()) { RevenueBars(leadsPerMonth(leads)) }
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            SectionCard("Source performance", Modifier.weight(1f)) {
                TableRow(listOf("Source", "Leads", "Won", "Conversion"), header = true)
                // sortedByDescending is stable and groupBy keeps first-seen order, so sources with
                // equal counts stay in the order they first appear in leads.
                bySource.entries.sortedByDescending { it.value.size }.forEach { (source, list) ->
                    val wins = list.count { it.isWon }
                    // Conversion here is wins over all of this source's leads, open ones included,
                    // unlike the win rate card. For example, 4 leads with 1 won gives 25.0.
                    TableRow(listOf(pretty(source), "${list.size}", "$wins", percent(share(wins, list.size))))
                }
            }
            SectionCard("Event types", Modifier.weight(1f)) {
                // countsOf supplies (event type name, count) pairs with the largest count first.
                // The colour lambda gets each bar's index and key.
                CountBars(countsOf(leads) { it.eventType.name }) { i, key -> colors.eventColor(key, i) }
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            SectionCard("Leads by source", Modifier.weight(1f)) {
                CountBars(countsOf(leads) { it.source.name }) { i, key -> colors.sourceColor(key, i) }
            }
            SectionCard("Pipeline status", Modifier.weight(1f)) {
                // Leads whose statusName is blank are counted together under "No status" rather
                // than under an empty label.
                CountBars(countsOf(leads) { it.statusName.ifBlank { "No status" } }) { i, _ -> colors.chartColorAt(i) }
            }
        }
    }
}

/** Counts per key, most first. */
private fun countsOf(leads: List<Lead>, key: (Lead) -> String): List<Pair<String, Int>> =
    leads.groupingBy(key).eachCount().toList().sortedByDescending { it.second }

/** New leads in each of the last six months, this one last, by the month of their createdAt. */
private fun leadsPerMonth(leads: List<Lead>): List<MonthlyRevenuePoint> {
    // The key is the first seven characters of createdAt. It matches the keys built below only
    // when createdAt begins with a four-digit year, a hyphen and a two-digit month. Leads older
    // than six months are counted but never read.
    val counts = leads.groupingBy { it.createdAt.take(7) }.eachCount()
    // Today is taken in the device's default time zone, so the month boundary follows local time.
    val today = Clock.System.todayIn(TimeZone.currentSystemDefault())
    // Starting from the first of the month keeps the month subtraction on a day that every month
    // has.
    val first = LocalDate(today.year, today.month, 1)
    // 5 downTo 0 runs oldest first, and back = 0 is the current month. If today falls in March,
    // the points run from October to March.
    return (5 downTo 0).map { back ->
        val m = first.minus(back, DateTimeUnit.MONTH)
        // Month ordinal is zero-based, so adding 1 gives 1 to 12. The format zero-pads it to match
        // the createdAt prefix.
        val key = "%04d-%02d".format(m.year, m.month.ordinal + 1)
        // The label is the month's enum name cut to three letters in title case, so MARCH becomes
        // "Mar". Months with no leads get 0.0.
        MonthlyRevenuePoint(m.month.name.take(3).lowercase().replaceFirstChar { it.uppercase() }, (counts[key] ?: 0).toDouble())
    }
}

/**
 * Returns part as a percentage of whole on a 0 to 100 scale; share(3, 4) is 75.0. A whole of 0
 * returns 0.0 rather than NaN.
 */
private fun share(part: Int, whole: Int): Double = if (whole == 0) 0.0 else part * 100.0 / whole
