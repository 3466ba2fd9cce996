/*
 * Adapts one lazy-list slot into a DraggableLeadCard. It looks up the lead at the index, pulls its
 * task count, emojis and amount from maps keyed by lead id, and derives the dragging and syncing
 * flags from the shared drag id and syncing set. Card callbacks are wrapped so they pass the lead
 * or its id to the caller's handlers.
 */
package com.evradex.wc.presentation.screens.leads

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize

import com.evradex.wc.shared.model.Lead

/**
 * Composable lambda that renders a single [DraggableLeadCard] for each item.
 */
class KanbanItemContent(
    private val items: List<Lead>,
    private val taskCounts: Map<String, Int>,
    private val taskEmojis: Map<String, List<String>>,
    private val leadAmounts: Map<String, Double?>,
    private val draggingLeadId: String?,
    private val syncingLeadIds: Set<String>,
    private val onLeadClick: (Lead) -> Unit,
    private val onDragStart: (Lead, Int, Offset, IntSize) -> Unit,
    private val onDrag: (leadId: String, delta: Offset) -> Unit,
    private val onDragEnd: (leadId: String) -> Unit,
    private val onDragCancel: (leadId: String) -> Unit
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be within the bounds of items, or List.get throws
        // IndexOutOfBoundsException.
        val lead = items[index]
        // A lead missing from taskCounts shows 0 tasks; an empty map gives 0 for every lead.
        val taskCount = taskCounts[lead.id] ?: 0
        val emojis = taskEmojis[lead.id] ?: emptyList()
        // No default is applied, so the value stays null when the id is absent or maps to null.
        val monetaryValue = leadAmounts[lead.id]
        // onDragStart receives the same taskCount computed above, so the drag handler sees the
        // count the card displays.
        DraggableLeadCard(
            lead = lead,
            taskCount = taskCount,
            taskEmojis = emojis,
            isDragging = lead.id == draggingLeadId,
            isSyncing = lead.id in syncingLeadIds,
            monetaryValue = monetaryValue,
            onClick = { onLeadClick(lead) },
            onDragStart = { windowOffset, cardSize ->
                onDragStart(lead, taskCount, windowOffset, cardSize)
            },
            onDrag = { delta -> onDrag(lead.id, delta) },
            onDragEnd = { onDragEnd(lead.id) },
            onDragCancel = { onDragCancel(lead.id) }
        )
    }
}
