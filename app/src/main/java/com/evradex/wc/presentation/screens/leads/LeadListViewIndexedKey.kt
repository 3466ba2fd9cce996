/*
 * Builds a lazy-list key for each index by passing both the index and the lead at that index to
 * the key function.
 */
package com.evradex.wc.presentation.screens.leads

import com.evradex.wc.shared.model.Lead

class LeadListViewIndexedKey(
    private val key: (Int, Lead) -> Any,
    private val items: List<Lead>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key.invoke(index, items[index])
}
