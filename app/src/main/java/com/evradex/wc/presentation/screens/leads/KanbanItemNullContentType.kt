package com.evradex.wc.presentation.screens.leads

/** Returns null for every item. */
object KanbanItemNullContentType : (Any?) -> Any? {
    /**
     * Every item maps to null, so no item gets a distinct content type.
     */
    override fun invoke(item: Any?): Any? = null
}
