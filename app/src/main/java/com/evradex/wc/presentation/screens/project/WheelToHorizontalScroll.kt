/*
 * Modifier that turns vertical mouse-wheel events into scrolling of the given ScrollState,
 * launching each scroll in a remembered coroutine scope.
 */
package com.evradex.wc.presentation.screens.project

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.pointerInput
import kotlinx.coroutines.launch

/**
 * Конвертирует вертикальное колесо мыши в горизонтальный скролл.
 */
fun Modifier.wheelToHorizontalScroll(scrollState: ScrollState): Modifier = composed {
    val scope = rememberCoroutineScope()
    // Keyed on scrollState so the input handler restarts when a different state is passed.
    pointerInput(scrollState) {
        awaitPointerEventScope {
            while (true) {
                val event = awaitPointerEvent()
                if (event.type != PointerEventType.Scroll) continue
                val change = event.changes.firstOrNull() ?: continue
                val delta = change.scrollDelta
                // Горизонтальную прокрутку (delta.x != 0) не трогаем
                if (delta.x != 0f) continue
                if (delta.y == 0f) continue
                // Launched so the event loop never suspends; each wheel unit becomes 40 px, e.g.
                // delta.y 1 scrolls 40 px forward, -1 scrolls back.
                scope.launch { scrollState.scrollBy(delta.y * 40f) }
            }
        }
    }
}
