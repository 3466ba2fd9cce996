package com.evradex.wc.presentation.screens.leads

/** Returns null for every item. */
object KanbanItemDefaultKey : (Any?) -> Any? {
    /**
     * Every item maps to null, so no item gets a distinct key.
     */
    override fun invoke(item: Any?): Any? = null
}
