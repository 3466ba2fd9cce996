/*
 * Supplies a content-type function that gives every notification the same null type.
 */
package com.evradex.wc.presentation.screens.notifications

import com.evradex.wc.shared.model.Notification

/**
 * Returns null for every item.
 */
object PanelBodyNullContentType : Function1<Notification, Nothing?> {
    override fun invoke(item: Notification): Nothing? = null
}
