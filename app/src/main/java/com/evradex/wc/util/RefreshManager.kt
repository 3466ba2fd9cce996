/*
 * Process-wide refresh signal: triggerRefresh fires a Unit event and every current collector of
 * refreshTrigger receives it.
 */
package com.evradex.wc.util

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

object RefreshManager {
    private val _refreshTrigger = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val refreshTrigger: SharedFlow<Unit> = _refreshTrigger.asSharedFlow()

    fun triggerRefresh() {
        // tryEmit never suspends; with no replay, a trigger fired while nothing collects is lost.
        _refreshTrigger.tryEmit(Unit)
    }
}
