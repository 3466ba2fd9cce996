/*
 * Adapts a per-task content-type function into an index lookup that reads the task at each
 * position of the list.
 */
package com.evradex.wc.presentation.screens.leads

import com.evradex.wc.shared.model.Task

class LeadDetailDialogTaskContentType(private val contentType: (Task) -> Any?, private val items: List<Task>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
