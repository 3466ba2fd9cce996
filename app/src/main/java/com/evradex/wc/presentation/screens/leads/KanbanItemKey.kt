package com.evradex.wc.presentation.screens.leads

import com.evradex.wc.shared.model.Lead

/** Returns the key of the lead item at an index using the provided key selector. */
class KanbanItemKey(
    private val key: (Lead) -> Any,
    private val items: List<Lead>
) : (Int) -> Any {
    /**
     * Index must be within items; otherwise the list lookup throws.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
