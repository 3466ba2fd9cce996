/*
 * Renders the task at a given list index as a check item and binds its toggle and delete callbacks
 * to that task's id.
 */
package com.evradex.wc.presentation.screens.leads

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.evradex.wc.presentation.components.TaskCheckItem
import com.evradex.wc.shared.model.Task

class LeadDetailDialogTaskItem(private val items: List<Task>, private val onTaskToggle: (String, Boolean) -> Unit, private val onDeleteTask: (String) -> Unit) {
        @Composable
        operator fun invoke(scope: LazyItemScope, index: Int
    ) {
        val task = items[index]
        // Both lambdas capture the task read above, so a toggle reports that task's id together
        // with the new checked value the item passes in.
        TaskCheckItem(
            task = task,
            onToggle = { onTaskToggle(task.id, it) },
            onDelete = { onDeleteTask(task.id) }
        )
    }
}
