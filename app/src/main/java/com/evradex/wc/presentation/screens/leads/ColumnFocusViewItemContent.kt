package com.evradex.wc.presentation.screens.leads

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.evradex.wc.shared.model.Lead

/**
 * Holds the whole list and the per-lead lookups, so each row needs only its index. Every lookup is
 * keyed by lead.id.
 */
internal class ColumnFocusViewItemContent(
    private val items: List<Lead>,
    private val taskCounts: Map<String, Int>,
    private val taskEmojis: Map<String, List<String>>,
    private val leadAmounts: Map<String, Double>,
    private val syncingLeadIds: Set<String>,
    private val onLeadClick: (Lead) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val lead = items[index]
        // Leads missing from taskCounts show zero tasks.
        val taskCount = taskCounts[lead.id] ?: 0
        // Get the list of emojis for this lead, or an empty list if none exist.
        val emojis = taskEmojis[lead.id] ?: emptyList()
        // Amount recorded for this lead, or null if there is none.
        val amount = leadAmounts[lead.id]
        // Check if this specific lead is currently being synced.
        val isSyncing = lead.id in syncingLeadIds
        // Pass the entire Lead object to onLeadClick
        val onClick = remember(onLeadClick, lead) { { onLeadClick(lead) } }
        // The click lambda stays the same across recompositions until onLeadClick or lead changes,
        // so LeadCard can skip recomposing.
        LeadCard(
            lead = lead,
            taskCount = taskCount,
            taskEmojis = emojis,
            isSyncing = isSyncing,
            displayAmount = amount,
            onClick = onClick
        )
    }
}
