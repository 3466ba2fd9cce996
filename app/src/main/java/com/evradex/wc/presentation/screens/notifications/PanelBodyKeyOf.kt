package com.evradex.wc.presentation.screens.notifications

import com.evradex.wc.shared.model.Notification

/**
 * Maps an item index to the key of the item at that index.
 */
class PanelBodyKeyOf(
    private val key: (Notification) -> Any,
    private val items: List<Notification>,
) : Function1<Int, Any> {
    /**
     * Throws IndexOutOfBoundsException when index is outside items.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
