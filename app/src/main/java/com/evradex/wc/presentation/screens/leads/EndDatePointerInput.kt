package com.evradex.wc.presentation.screens.leads

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerInputScope

// ═════════════════════════════════════════════════════════════════════════════
// Helper – suspending pointer-input block for the End Date picker row.
// Runs inside a Modifier.pointerInput block; opens the picker on release.
// ═════════════════════════════════════════════════════════════════════════════
suspend fun PointerInputScope.endDatePointerInput(
    showEndDatePicker: MutableState<Boolean>
) {
    awaitPointerEventScope {
        // This loop never breaks. It ends only when the pointerInput coroutine is cancelled.
        while (true) {
            val event = awaitPointerEvent()
            // Only Release acts, and other event types are ignored, so each tap opens the picker
            // once. Events are not consumed, so other handlers still see them.
            if (event.type == PointerEventType.Release) {
                showEndDatePicker.value = true
            }
        }
    }
}
