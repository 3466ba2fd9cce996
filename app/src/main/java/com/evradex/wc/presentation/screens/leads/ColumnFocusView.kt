/*
 * Shows a single board column full-screen: a header with a back button, the status colour dot, its
 * name and lead count, then its leads in a lazy list. The caller passes the whole lead list, and
 * this view keeps only the leads whose custom status matches. The per-lead maps and the click
 * callback are passed, unchanged, to the row content built by ColumnFocusViewItemContent.
 */
package com.evradex.wc.presentation.screens.leads

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.evradex.wc.presentation.components.statusColorOf
import com.evradex.wc.shared.model.Lead
import com.evradex.wc.shared.model.LeadStatus

/** "View all" for one status: every lead of that column as a full-width card list. */
@Composable
fun ColumnFocusView(
    status: LeadStatus,
    leads: List<Lead>,
    taskCounts: Map<String, Int>,
    taskEmojis: Map<String, List<String>>,
    leadAmounts: Map<String, Double>,
    syncingLeadIds: Set<String>,
    onLeadClick: (Lead) -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // A lead is matched by the id of its custom status. Leads with no custom status never appear,
    // and the header count is this filtered size.
    val items = leads.filter { it.customStatus?.id == status.id }
    Column(modifier.fillMaxSize()) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back to board") }
            // Falls back to the theme's primary colour when statusColorOf gives null for the
            // status colour.
            Box(Modifier.size(12.dp).clip(CircleShape).background(statusColorOf(status.color) ?: MaterialTheme.colorScheme.primary))
            Text(
                "${status.name} · ${items.size}",
                modifier = Modifier.padding(start = 8.dp),
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.SemiBold,
            )
        }
        // The message sits above the list, which is still laid out but with zero items.
        if (items.isEmpty()) {
            Text("No leads in this status", Modifier.padding(24.dp), color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        // Built from the filtered list, so the index each row receives refers to items, not to
        // leads.
        val content = ColumnFocusViewItemContent(items, taskCounts, taskEmojis, leadAmounts, syncingLeadIds, onLeadClick)
        // Caps the list at 720dp so the cards don't stretch across wide windows. It stays at the
        // start edge, because the Column uses its default alignment.
        LazyColumn(
            modifier = Modifier.widthIn(max = 720.dp).fillMaxSize(),
            contentPadding = PaddingValues(horizontal = 24.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Keys come from lead ids, so each row's state follows its lead when the list changes.
            // ColumnFocusViewNullContentType gives every item a null content type.
            items(
                count = items.size,
                key = ColumnFocusViewKey({ it.id }, items),
                contentType = ColumnFocusViewContentType(ColumnFocusViewNullContentType, items),
            ) { index -> content(this, index) }
        }
    }
}
