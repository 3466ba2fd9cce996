package com.evradex.wc.presentation.screens.leads

/**
 * Every item maps to the same null key, whatever it is.
 */
object LeadDetailDialogNullKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Nothing? = null
}
