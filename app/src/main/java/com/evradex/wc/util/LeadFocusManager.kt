package com.evradex.wc.util

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Carries a lead id from the screen that asks for it to the lead pipeline, which scrolls to that
 * lead and then consumes the request.
 */
object LeadFocusManager {
    private val _pendingFocus = MutableStateFlow<String?>(null)
    val pendingFocus: StateFlow<String?> = _pendingFocus.asStateFlow()

    fun requestFocus(leadId: String) {
        _pendingFocus.value = leadId
    }

    fun consume() {
        _pendingFocus.value = null
    }
}
