/*
 * Renders one clickable row of a lead table inside a lazy list, so that a list can call this
 * object once per item index. The constructor holds the row data, the click callback and two width
 * maps. invoke reads the lead at the given index and lays out a fixed-width number cell followed
 * by seven cells for name, status, date, phone, event type, source and priority. The width of each
 * of those cells comes from colW, which gets the live resizing map, the stored width map and a
 * column key. A faint divider follows each row unless it sits at the end of leads.
 */
package com.evradex.wc.presentation.screens.leads

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.evradex.wc.presentation.components.LeadSourceBadge
import com.evradex.wc.presentation.components.LeadStatusBadge
import com.evradex.wc.presentation.theme.WCTheme
import com.evradex.wc.shared.model.Lead

/**
 * items supplies the row content by index, while leads only decides whether a divider is drawn.
 * resizingWidths is a snapshot map, so changes to it are observable by Compose while it reads them
 * during composition.
 */
class LeadListItemContent(
    private val items: List<Lead>,
    private val onLeadClick: (Lead) -> Unit,
    private val leads: List<Lead>,
    private val resizingWidths: SnapshotStateMap<String, Dp>,
    private val columnWidths: Map<String, Dp>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // index must lie within items, or the list lookup throws IndexOutOfBoundsException.
        val lead = items[index]
        // Alternate row backgrounds for striping
        val rowModifier =
            Modifier
                .fillMaxWidth()
                .background(
                    if (index % 2 ==
                        0
                    ) {
                        MaterialTheme.colorScheme.surfaceContainerLowest
                    } else {
                        MaterialTheme.colorScheme.surface
                    },
                ).clickable { onLeadClick(lead) }
                .padding(start = 24.dp, top = 10.dp, end = 16.dp, bottom = 10.dp)
        Row(modifier = rowModifier, verticalAlignment = Alignment.CenterVertically) {
            // The number column has a fixed width and is not resizable like the other columns. It
            // shows a 1-based position, so index 0 displays "1".
            Box(modifier = Modifier.width(44.dp)) {
                Text(
                    (index + 1).toString(),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            Box(modifier = Modifier.width(colW(resizingWidths, columnWidths, "list_name"))) {
                Text(
                    lead.fullName,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.bodyMedium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            Box(modifier = Modifier.width(colW(resizingWidths, columnWidths, "list_status"))) {
                // When the lead has no customStatus, a null colour is passed and the badge decides
                // the fallback.
                LeadStatusBadge(lead.statusName, lead.customStatus?.color)
            }
            Box(modifier = Modifier.width(colW(resizingWidths, columnWidths, "list_date"))) {
                // A null event date is shown as a dash so the cell never appears blank.
                Text(
                    lead.eventDate ?: "—",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            Box(modifier = Modifier.width(colW(resizingWidths, columnWidths, "list_phone"))) {
                Text(
                    lead.phone,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            Box(modifier = Modifier.width(colW(resizingWidths, columnWidths, "list_event"))) {
                Text(
                    lead.eventType.name,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            Box(modifier = Modifier.width(colW(resizingWidths, columnWidths, "list_source"))) {
                LeadSourceBadge(lead.source)
            }
            Box(modifier = Modifier.width(colW(resizingWidths, columnWidths, "list_priority"))) {
                // The priority count drives how many stars appear. For example, a priority of 3
                // repeats the Icon three times with 2 dp spacing, while 0 or any negative value
                // falls through to a dash.
                if (lead.priority > 0) {
                    Row(
                        horizontalArrangement = Arrangement
                            .spacedBy(2.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        repeat(lead.priority) {
                            Icon(
                                imageVector = Icons.Default.Star,
                                contentDescription = null,
                                modifier = Modifier.size(13.dp),
                                tint = WCTheme.colors.starGold,
                            )
                        }
                    }
                } else {
                    Text(
                        "—",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
        }
        // The comparison uses leads.size, not items.size. For a leads list of 5, rows 0 to 3 get a
        // divider and row 4 does not.
        if (index < leads.size - 1) {
            HorizontalDivider(
                color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.3f),
            )
        }
    }
}
