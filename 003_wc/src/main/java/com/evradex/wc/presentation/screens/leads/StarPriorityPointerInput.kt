package com.evradex.wc.presentation.screens.leads

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerInputScope

// ═════════════════════════════════════════════════════════════════════════════
// Helper – suspending pointer-input block for a single priority star.
// Runs inside a Modifier.pointerInput block, so PointerInputScope is the receiver.
// Hover tracks the highlighted star; a press sets the lead's priority.
// ═════════════════════════════════════════════════════════════════════════════
suspend fun PointerInputScope.starPriorityPointerInput(
    starIndex: Int,
    viewModel: AddLeadViewModel,
    hoveredStar: MutableIntState
) {
    awaitPointerEventScope {
        while (true) {
            val event = awaitPointerEvent()
            when (event.type) {
                PointerEventType.Enter -> hoveredStar.intValue = starIndex
                // Clear only if this star still owns the highlight, so a neighbour's Enter that
                // arrives before this Exit is not wiped out. 0 means no star is highlighted.
                PointerEventType.Exit  -> if (hoveredStar.intValue == starIndex) hoveredStar.intValue = 0
                // Priority is set on Press, not Release, so it changes as soon as the pointer goes
                // down.
                PointerEventType.Press -> viewModel.onAction(AddLeadAction.OnPriorityChange(starIndex))
            }
        }
    }
}
