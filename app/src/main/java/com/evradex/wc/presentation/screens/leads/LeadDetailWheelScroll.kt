/*
 * Reads pointer events and scrolls the state for wheel events that carry only vertical movement.
 */
package com.evradex.wc.presentation.screens.leads

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventType

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Turns purely vertical mouse-wheel movement into scrolling of the given state.
internal suspend fun AwaitPointerEventScope.wheelToHorizontalScroll(scope: CoroutineScope, scrollState: ScrollState) {
    // The loop has no break, so it keeps handling events until the enclosing coroutine stops.
    while (true) {
        val event = awaitPointerEvent()
        if (event.type == PointerEventType.Scroll) {
            // Only the first change is read, and an event with no changes is skipped.
            val change = event.changes.firstOrNull() ?: continue
            val dx = change.scrollDelta.x
            val dy = change.scrollDelta.y
            // Any horizontal delta disables scrolling: a delta of (0, 1) scrolls by 40 px, while
            // (2, 1) does nothing.
            if (dx == 0f && dy != 0f) {
                // scrollBy suspends, and this restricted pointer scope cannot call it directly, so
                // it is launched in the given scope.
                scope.launch { scrollState.scrollBy(dy * 40f) }
            }
        }
    }
}
