/*
 * Draws the board's lead cards. LeadCard is a pure layout of one lead's fields plus the counts
 * passed in. DraggableLeadCard wraps it, tracks its own window position and size on every layout,
 * and passes those to the caller when a drag begins. It then reports each movement delta, and
 * finally the end or cancel. The drag state itself lives with the caller, which tells the card
 * through isDragging to fade.
 */
package com.evradex.wc.presentation.screens.leads

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.evradex.wc.presentation.components.LeadSourceBadge
import com.evradex.wc.presentation.theme.WCTheme
import com.evradex.wc.shared.model.Lead
import java.util.Locale

/** An amount in rupees without decimals and with thousands separators, e.g. "₹150,000". */
internal fun rupees(amount: Double): String = "₹" + String.format(Locale.US, "%,.0f", amount)

/**
 * One lead on the board: name and priority stars, event date and type, source, the amount, and
 * its open tasks as a count with their emojis. A spinner shows while its status change is saved.
 */
@Composable
fun LeadCard(
    lead: Lead,
    taskCount: Int,
    taskEmojis: List<String> = emptyList(),
    isSyncing: Boolean = false,
    displayAmount: Double? = null,
    onClick: () -> Unit,
    horizontalPadding: Dp = 12.dp,
    modifier: Modifier = Modifier,
) {
    // The whole card is the click target through Card's onClick.
    Card(onClick = onClick, modifier = modifier.fillMaxWidth()) {
        Column(
            Modifier.padding(horizontal = horizontalPadding, vertical = 10.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The name takes the remaining width, so the spinner and stars stay at the right;
                // a long name is cut with an ellipsis.
                Text(
                    lead.fullName,
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.bodyMedium,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                if (isSyncing) CircularProgressIndicator(Modifier.size(14.dp), strokeWidth = 2.dp)
                // At most five stars are drawn, so priority 7 shows five. A zero or negative
                // priority draws none.
                repeat(lead.priority.coerceAtMost(5)) {
                    Icon(Icons.Default.Star, contentDescription = null, Modifier.size(12.dp), tint = WCTheme.colors.starGold)
                }
            }
            // A null event date is dropped from the line. The event type's enum name is shown with
            // underscores as spaces and in lower case, so A_B becomes "a b".
            Text(
                listOfNotNull(lead.eventDate, lead.eventType.name.replace('_', ' ').lowercase()).joinToString(" · "),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                LeadSourceBadge(lead.source)
                Spacer(Modifier.weight(1f))
                // The amount shown is the caller's displayAmount, not the lead's budget; nothing
                // is drawn when it is null.
                displayAmount?.let {
                    Text(rupees(it), style = MaterialTheme.typography.labelMedium, fontWeight = FontWeight.SemiBold)
                }
            }
            // The task row is hidden entirely when there are no open tasks.
            if (taskCount > 0) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        if (taskCount == 1) "1 open task" else "$taskCount open tasks",
                        style = MaterialTheme.typography.labelSmall,
                        color = MaterialTheme.colorScheme.primary,
                    )
                    Spacer(Modifier.width(6.dp))
                    // Shows at most four emojis, with no separator between them.
                    Text(taskEmojis.take(4).joinToString(""), style = MaterialTheme.typography.labelSmall)
                }
            }
        }
    }
}

/**
 * A [LeadCard] that can be picked up with the mouse. It reports its window position and size when
 * a drag starts, then each movement; while it is carried the board draws a floating copy, so this
 * one fades to mark its place.
 */
@Composable
fun DraggableLeadCard(
    lead: Lead,
    taskCount: Int,
    taskEmojis: List<String>,
    isDragging: Boolean,
    isSyncing: Boolean,
    monetaryValue: Double?,
    onClick: () -> Unit,
    onDragStart: (Offset, IntSize) -> Unit,
    onDrag: (Offset) -> Unit,
    onDragEnd: () -> Unit,
    onDragCancel: () -> Unit,
) {
    // Kept up to date on every layout pass and read only when a drag starts, so the caller gets
    // the card's top-left and size rather than the touch point.
    var windowPos by remember { mutableStateOf(Offset.Zero) }
    var size by remember { mutableStateOf(IntSize.Zero) }
    // rememberUpdatedState lets the gesture block, which restarts only on a new lead id, still
    // call the newest callbacks after recomposition.
    val start by rememberUpdatedState(onDragStart)
    val move by rememberUpdatedState(onDrag)
    val end by rememberUpdatedState(onDragEnd)
    val cancel by rememberUpdatedState(onDragCancel)
    Box(
        Modifier
            .onGloballyPositioned { windowPos = it.positionInWindow(); size = it.size }
            .graphicsLayer { alpha = if (isDragging) 0.35f else 1f }
            .pointerInput(lead.id) {
                // Each movement is consumed so that enclosing scroll containers don't also act on
                // it, and only the delta is passed on. A press that doesn't move past the touch
                // slop starts no drag and is left for the card's click.
                detectDragGestures(
                    onDragStart = { start(windowPos, size) },
                    onDrag = { change, delta -> change.consume(); move(delta) },
                    onDragEnd = { end() },
                    onDragCancel = { cancel() },
                )
            },
    ) {
        LeadCard(lead, taskCount, taskEmojis, isSyncing, monetaryValue, onClick)
    }
}
