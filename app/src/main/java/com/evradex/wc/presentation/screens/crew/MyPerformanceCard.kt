/*
 * Shows a crew member's scorecard built from the view model's perf state. Nothing is drawn until
 * that state is non-null. After that, levelFor picks a tier whose color, emoji and text style the
 * border, background gradient, gauge and headline. The completion rate drives a circular Gauge
 * drawn on a Canvas with its percentage in the middle. Below it, a row of Stat columns shows job
 * counts and the average turnaround, which oneDp formats. levelFor and Gauge read MaterialTheme,
 * so they only work when called during composition.
 */
package com.evradex.wc.presentation.screens.crew

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.evradex.wc.presentation.theme.WCTheme
import com.evradex.wc.shared.model.CrewMemberPerformance
import kotlin.math.roundToInt
import org.koin.compose.viewmodel.koinViewModel

/** The crew member's own scorecard: gamified level + gauge + key stats. */
@Composable
fun MyPerformanceCard(
    modifier: Modifier = Modifier,
    viewModel: MyPerformanceViewModel = koinViewModel(),
) {
    val perf by viewModel.perf.collectAsStateWithLifecycle()
    // Returning early while perf is null leaves this slot empty instead of showing zeros. The card
    // appears once the flow emits a value.
    val p = perf ?: return
    val lvl = levelFor(p)
    // The rate is treated as a 0..1 fraction. levelFor compares it against thresholds like 0.90,
    // and the gauge multiplies it by 100 for its label.
    val rate = p.completionRate.toFloat()

    Card(
        modifier = modifier.fillMaxWidth(),
        shape = MaterialTheme.shapes.large,
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainerLow),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
        border = BorderStroke(1.dp, lvl.color.copy(alpha = 0.3f)),
    ) {
        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .background(
                        Brush.verticalGradient(listOf(lvl.color.copy(alpha = 0.10f), Color.Transparent)),
                    ).padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Gauge(rate, lvl.color, 70.dp)
                Column(Modifier.padding(end = 4.dp)) {
                    Text(
                        "YOUR SCORECARD",
                        style = MaterialTheme.typography.labelSmall,
                        fontWeight = FontWeight.Bold,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                    Spacer(Modifier.size(2.dp))
                    Text(
                        "${lvl.emoji}  ${lvl.title}",
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.ExtraBold,
                        color = lvl.color,
                    )
                    Spacer(Modifier.size(2.dp))
                    Text(
                        lvl.message,
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
            HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f))
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                // Completed always uses the success color. Pending and Overdue switch to warning
                // or error only when their count is above zero.
                Stat("Completed", "${p.jobsCompleted}", WCTheme.colors.success)
                Stat(
                    "Pending",
                    "${p.jobsPending}",
                    if (p.jobsPending > 0) WCTheme.colors.warning else MaterialTheme.colorScheme.onSurface,
                )
                Stat(
                    "Overdue",
                    "${p.jobsOverdue}",
                    if (p.jobsOverdue > 0) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurface,
                )
                Stat(
                    "Avg turnaround",
                    if (p.avgTurnaroundDays > 0) "${oneDp(p.avgTurnaroundDays)}d" else "—",
                    MaterialTheme.colorScheme.onSurface,
                )
            }
        }
    }
}

/**
 * Stacks the colored value above its muted label. The value is kept to one line so the evenly
 * spaced row stays aligned.
 */
@Composable
private fun Stat(label: String, value: String, color: Color) {
    Column {
        Text(value, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.ExtraBold, color = color, maxLines = 1)
        Text(
            label,
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

@Composable
private fun Gauge(
    rate: Float,
    color: Color,
    diameter: Dp,
) {
    val track = MaterialTheme.colorScheme.surfaceContainerHighest
    Box(Modifier.size(diameter), contentAlignment = Alignment.Center) {
        Canvas(Modifier.size(diameter)) {
            val stroke = 7.dp.toPx()
            // Subtracting the stroke width from the smaller side keeps the stroke, which is
            // centered on the arc path, inside the canvas. For example, 70dp with a 7dp stroke
            // gives a 63dp arc box inset 3.5dp on each side.
            val d = size.minDimension - stroke
            val topLeft = Offset((size.width - d) / 2f, (size.height - d) / 2f)
            val arc = Size(d, d)
            // A full-circle track is drawn first so the progress arc paints over it. A start angle
            // of -90 degrees begins both arcs at twelve o'clock.
            drawArc(
                track,
                -90f,
                360f,
                false,
                topLeft,
                arc,
                style = Stroke(width = stroke, cap = StrokeCap.Round),
            )
            drawArc(
                color,
                -90f,
                360f * rate.coerceIn(0f, 1f),
                false,
                topLeft,
                arc,
                style = Stroke(width = stroke, cap = StrokeCap.Round),
            )
        }
        Text(
            "${(rate * 100).roundToInt()}%",
            style = MaterialTheme.typography.labelLarge,
            fontWeight = FontWeight.ExtraBold,
            color = color,
        )
    }
}

/**
 * Rounds to one decimal by scaling by 10, rounding, then dividing by 10.0, and drops a trailing
 * ".0". For example, 2.96 becomes 29.6, then 30, then 3.0, shown as "3"; 2.34 becomes 2.3.
 */
private fun oneDp(v: Double): String = ((v * 10).roundToInt() / 10.0).let { r -> if (r % 1.0 == 0.0) "${r.toInt()}" else "$r" }

/**
 * One tier's presentation: the emoji and title for the headline, a short message, and the color
 * that themes the card.
 */
private data class Level(
    val emoji: String,
    val title: String,
    val message: String,
    val color: Color,
)

/**
 * The branches are checked in order, and the first match wins. With no completed or pending jobs,
 * the neutral tier is chosen whatever the rate. "Top performer" also needs zero overdue jobs, so a
 * rate of 0.95 with one overdue job falls to "Great work". Below 0.50, the message depends on
 * whether any job is overdue.
 */
@Composable
private fun levelFor(p: CrewMemberPerformance): Level {
    val hasWork = p.jobsCompleted + p.jobsPending > 0
    return when {
        !hasWork -> Level("👋", "Getting started", "Your stats grow as you complete jobs.", MaterialTheme.colorScheme.onSurfaceVariant)
        p.completionRate >= 0.90 && p.jobsOverdue == 0 -> Level("🏆", "Top performer", "Outstanding — you're clearing everything!", WCTheme.colors.success)
        p.completionRate >= 0.75 -> Level("⭐", "Great work", "Strong streak — keep it going!", WCTheme.colors.success)
        p.completionRate >= 0.50 -> Level("👍", "Good", "Solid progress — finish the rest!", WCTheme.colors.warning)
        else ->
            Level(
                "💪",
                "Keep going",
                if (p.jobsOverdue > 0) "You have overdue jobs — let's catch up!" else "Let's clear those pending jobs!",
                MaterialTheme.colorScheme.error,
            )
    }
}
