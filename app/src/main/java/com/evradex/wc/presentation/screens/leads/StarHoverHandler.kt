/*
 * Handles one star's pointer events: hovering updates the shared hovered-star state, and a press
 * sends that star's index as the new priority.
 */
package com.evradex.wc.presentation.screens.leads

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

// Tracks which priority star is hovered and sets the priority when a star is pressed.
class StarHoverHandler(
    private val starIndex: Int,
    private val viewModel: AddLeadViewModel,
    private val hoveredStar: MutableIntState
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() = awaitPointerEventScope {
        // Runs until the coroutine is cancelled.
        while (true) {
            val event = awaitPointerEvent()
            when (event.type) {
                PointerEventType.Enter -> hoveredStar.intValue = starIndex
                PointerEventType.Exit -> {
                    // Resets to 0 only if this star still holds the hover, so an earlier Enter on
                    // another star isn't overwritten.
                    if (hoveredStar.intValue == starIndex) hoveredStar.intValue = 0
                }
                PointerEventType.Press -> viewModel.onAction(AddLeadAction.OnPriorityChange(starIndex))
            }
        }
    }
}
