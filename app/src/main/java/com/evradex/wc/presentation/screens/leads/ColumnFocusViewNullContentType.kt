package com.evradex.wc.presentation.screens.leads

// Default content type: every item gets null.
internal object ColumnFocusViewNullContentType : (Any?) -> Any? {
    /**
     * Ignores its argument, so no item gets a distinct content type.
     */
    override fun invoke(item: Any?) = null
}
