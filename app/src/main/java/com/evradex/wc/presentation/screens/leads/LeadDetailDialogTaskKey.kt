/*
 * Turns a per-task key function into an index lookup, so each list position gets the key of its
 * task.
 */
package com.evradex.wc.presentation.screens.leads

import com.evradex.wc.shared.model.Task

class LeadDetailDialogTaskKey(private val key: (Task) -> Any, private val items: List<Task>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key.invoke(items[index])
}
