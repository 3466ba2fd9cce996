package com.evradex.wc.presentation.screens.leads

import com.evradex.wc.shared.model.Lead

// Maps an item index to the key the caller computes for that item.
internal class ColumnFocusViewKey(
    private val key: (Lead) -> Any,
    private val items: List<Lead>
) : (Int) -> Any {
    /**
     * Keys must be unique across items, since Compose rejects duplicate keys.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
