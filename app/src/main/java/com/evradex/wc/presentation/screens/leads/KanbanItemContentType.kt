package com.evradex.wc.presentation.screens.leads

import com.evradex.wc.shared.model.Lead

/** Returns the content type of the lead item at an index using the provided selector. */
class KanbanItemContentType(
    private val contentType: (Lead) -> Any?,
    private val items: List<Lead>
) : (Int) -> Any? {
    /**
     * Unlike the key selector, this selector may return null for a lead.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
