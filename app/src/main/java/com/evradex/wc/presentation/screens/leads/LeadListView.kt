/*
 * Draws leads as a table whose columns can be sorted and resized. A fixed column list supplies
 * each key, title and starting width, and colW resolves a column's width from a live map and a
 * committed map. sortSelector turns a column key into the value used for sorting. The composable
 * holds the sort key, the sort direction and both width maps in remembered state, so they reset
 * when it leaves composition. It passes the sorted list and both maps on to LeadListItemContent
 * for the rows. The resize cursor comes from java.awt.Cursor.
 */
package com.evradex.wc.presentation.screens.leads

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.evradex.wc.shared.model.Lead
import java.awt.Cursor

/** The list view's columns: key, header title and starting width. */
private val listColumns = listOf(
    Triple("list_name", "Name", 200.dp),
    Triple("list_status", "Status", 140.dp),
    Triple("list_date", "Event date", 120.dp),
    Triple("list_phone", "Phone", 150.dp),
    Triple("list_event", "Event", 120.dp),
    Triple("list_source", "Source", 120.dp),
    Triple("list_priority", "Priority", 110.dp),
)

/** Narrowest a column can be dragged to. */
private val MIN_COLUMN_WIDTH = 60.dp

/**
 * The width of column [key]: the live width while its edge is being dragged, else the width it
 * was last left at, else its starting width.
 */
fun colW(resizing: SnapshotStateMap<String, Dp>, widths: Map<String, Dp>, key: String): Dp =
    resizing[key] ?: widths[key] ?: listColumns.firstOrNull { it.first == key }?.third ?: 120.dp

/**
 * Name and status compare in lower case. A missing event date sorts as the string "9999", so such
 * leads fall after dates beginning with a lower digit when ascending. Phone compares as text, and
 * event type and source compare by enum name, not declaration order. Any unknown key falls back to
 * priority.
 */
private fun sortSelector(key: String): (Lead) -> Comparable<*> = when (key) {
    "list_name" -> { lead -> lead.fullName.lowercase() }
    "list_status" -> { lead -> lead.statusName.lowercase() }
    "list_date" -> { lead -> lead.eventDate ?: "9999" }
    "list_phone" -> { lead -> lead.phone }
    "list_event" -> { lead -> lead.eventType.name }
    "list_source" -> { lead -> lead.source.name }
    else -> { lead -> lead.priority }
}

/**
 * The leads as a table. A header click sorts by that column (again to reverse, a third time back
 * to the server's order); dragging a header's right edge resizes the column.
 */
@Composable
fun LeadListView(leads: List<Lead>, onLeadClick: (Lead) -> Unit, modifier: Modifier = Modifier) {
    // A null sort key means the leads keep the order they arrived in.
    var sortKey by remember { mutableStateOf<String?>(null) }
    var descending by remember { mutableStateOf(false) }
    // Committed widths, kept after a resize ends.
    val columnWidths = remember { mutableStateMapOf<String, Dp>() }
    // Live widths, held only while a column edge is being dragged.
    val resizingWidths = remember { mutableStateMapOf<String, Dp>() }
    val density = LocalDensity.current

    // The sort is recomputed only when the list, the key or the direction changes. Kotlin's
    // sortedBy and sortedByDescending are stable, so ties keep their incoming order.
    val sorted = remember(leads, sortKey, descending) {
        val key = sortKey ?: return@remember leads
        // Each selector branch yields one concrete comparable type, so the cast lets the standard
        // sort functions accept it.
        @Suppress("UNCHECKED_CAST")
        val selector = sortSelector(key) as (Lead) -> Comparable<Any>
        if (descending) leads.sortedByDescending(selector) else leads.sortedBy(selector)
    }

    Column(modifier.fillMaxSize()) {
        Row(
            Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.surfaceContainer)
                .padding(start = 24.dp, end = 16.dp)
                .height(40.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The "#" column has a fixed width and can be neither sorted nor resized.
            Box(Modifier.width(44.dp)) { HeaderText("#") }
            listColumns.forEach { (key, title, _) ->
                Row(Modifier.width(colW(resizingWidths, columnWidths, key)).fillMaxHeight(), verticalAlignment = Alignment.CenterVertically) {
                    Box(
                        Modifier.weight(1f).fillMaxHeight().clickable {
                            // The three-step cycle, for example: clicking Name while Status is
                            // sorted gives Name ascending, a second click gives Name descending,
                            // and a third click clears the sort.
                            when {
                                sortKey != key -> { sortKey = key; descending = false }
                                !descending -> descending = true
                                else -> sortKey = null
                            }
                        },
                        contentAlignment = Alignment.CenterStart,
                    ) {
                        // Only the sorted column shows an arrow: ▲ for ascending and ▼ for
                        // descending.
                        HeaderText(title + if (sortKey == key) (if (descending) " ▼" else " ▲") else "")
                    }
                    // A 6 dp strip at the column's right edge shows a horizontal-resize cursor and
                    // takes horizontal drags. When the drag stops, the live width is moved into
                    // the committed map.
                    Box(
                        Modifier
                            .width(6.dp)
                            .fillMaxHeight()
                            .pointerHoverIcon(PointerIcon(Cursor(Cursor.E_RESIZE_CURSOR)))
                            .draggable(
                                state = rememberDraggableState { dx ->
                                    val now = colW(resizingWidths, columnWidths, key)
                                    // Each drag delta is added to the current width, floored at 60
                                    // dp. For example, a 70 dp column dragged 20 dp left becomes
                                    // 60 dp rather than 50 dp.
                                    resizingWidths[key] = (now + with(density) { dx.toDp() }).coerceAtLeast(MIN_COLUMN_WIDTH)
                                },
                                orientation = Orientation.Horizontal,
                                onDragStopped = { resizingWidths.remove(key)?.let { columnWidths[key] = it } },
                            )
                            .background(MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.4f)),
                    )
                }
            }
        }
        // The divider separates the header row from the list below it.
        HorizontalDivider()
        // The empty message is drawn above the list, which is still composed with zero items.
        if (sorted.isEmpty()) {
            Text(
                "No leads to show",
                modifier = Modifier.padding(24.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        // Row content receives the sorted list together with both width maps.
        val content = LeadListItemContent(sorted, onLeadClick, sorted, resizingWidths, columnWidths)
        LazyColumn(Modifier.fillMaxSize()) {
            // Keying by lead id keeps each row's identity when the order changes after a sort.
            items(
                count = sorted.size,
                key = LeadListViewIndexedKey({ _, lead -> lead.id }, sorted),
                contentType = LeadListViewIndexedContentType(sorted),
            ) { index -> content(this, index) }
        }
    }
}

/**
 * Header labels are limited to one line, so narrow columns do not grow taller.
 */
@Composable
private fun HeaderText(text: String) {
    Text(
        text,
        style = MaterialTheme.typography.labelMedium,
        fontWeight = FontWeight.SemiBold,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        maxLines = 1,
    )
}
