/*
 * Forwards Compose drag gestures to callbacks held in State objects. Each callback reads its State
 * at the moment of the event, so a lambda swapped in after the handler starts is still the one
 * called.
 */
package com.evradex.wc.presentation.screens.globalsettings

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

internal class GlobalJobRowDragHandler(
    private val updatedOnDragStartState: State<() -> Unit>,
    private val updatedOnDragEndState: State<() -> Unit>,
    private val updatedOnDragCancelState: State<() -> Unit>,
    private val updatedOnDragState: State<(Float) -> Unit>
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // The arguments are positional: start, end, cancel, then drag. The start offset is
        // ignored. Consuming each change marks it as handled for other pointer handlers.
        detectDragGestures(
            { updatedOnDragStartState.value() },
            { updatedOnDragEndState.value() },
            { updatedOnDragCancelState.value() },
            { change, amount ->
                change.consume()
                // Only the vertical drag delta is forwarded.
                updatedOnDragState.value(amount.y)
            }
        )
    }
}
