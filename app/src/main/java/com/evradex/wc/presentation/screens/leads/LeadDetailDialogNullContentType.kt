package com.evradex.wc.presentation.screens.leads

/**
 * Every item maps to the same null content type, whatever it is.
 */
object LeadDetailDialogNullContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Nothing? = null
}
