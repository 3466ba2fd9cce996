/*
 * Gives every lead index a null content type; an out-of-range index still throws because the item
 * is read.
 */
package com.evradex.wc.presentation.screens.leads

import com.evradex.wc.shared.model.Lead

class LeadListViewIndexedContentType(
    private val items: List<Lead>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
