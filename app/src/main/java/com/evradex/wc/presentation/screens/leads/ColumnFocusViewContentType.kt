/*
 * Adapts a per-lead content-type function into an index-based lookup over a fixed lead list.
 */
package com.evradex.wc.presentation.screens.leads

import com.evradex.wc.shared.model.Lead

internal class ColumnFocusViewContentType(
    private val contentType: (Lead) -> Any?,
    private val items: List<Lead>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
