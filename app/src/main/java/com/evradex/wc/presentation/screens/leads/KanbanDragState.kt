package com.evradex.wc.presentation.screens.leads

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize
import com.evradex.wc.shared.model.Lead

/**
 * The card being dragged across the board: which lead, its task count, and where its top-left
 * corner is in window coordinates. [cardCenter] is what the board tests against column bounds.
 */
class KanbanDragState {
    var isDragging by mutableStateOf(false)
        private set
    var lead by mutableStateOf<Lead?>(null)
        private set
    var taskCount by mutableIntStateOf(0)
        private set
    var currentWindowPos by mutableStateOf(Offset.Zero)
        private set
    var cardSize by mutableStateOf(IntSize.Zero)
        private set

    val cardCenter: Offset
        get() = currentWindowPos + Offset(cardSize.width / 2f, cardSize.height / 2f)

    fun start(lead: Lead, count: Int, windowPos: Offset, size: IntSize) {
        this.lead = lead
        taskCount = count
        currentWindowPos = windowPos
        cardSize = size
        isDragging = true
    }

    fun onDrag(delta: Offset) {
        currentWindowPos += delta
    }

    fun reset() {
        isDragging = false
        lead = null
        taskCount = 0
    }
}
