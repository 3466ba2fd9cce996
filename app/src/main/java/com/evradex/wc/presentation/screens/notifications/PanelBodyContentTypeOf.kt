/*
 * Adapts a per-notification content-type function to take a list index instead.
 */
package com.evradex.wc.presentation.screens.notifications

import com.evradex.wc.shared.model.Notification

class PanelBodyContentTypeOf(
    private val contentType: (Notification) -> Any?,
    private val items: List<Notification>,
) : Function1<Int, Any?> {
    /**
     * The index must lie within items.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
