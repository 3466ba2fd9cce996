/*
 * Renders each Task in a lazy list as a TaskCheckItem. Toggles and deletes go back to the caller
 * with the task's id, not the Task itself, and toggles also carry the new checked value.
 */
package com.evradex.wc.presentation.screens.bookings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.evradex.wc.presentation.components.TaskCheckItem
import com.evradex.wc.shared.model.Task

internal class BookingDetailDialogItemContent(
    override val items: List<Task>,
    private val onTaskToggle: (String, Boolean) -> Unit,
    private val onDeleteTask: (String) -> Unit,
) : LazyItemScopeContent<Task> {
    /**
     * Both key and contentType are null, so this class gives the list no per-item key or type.
     */
    override val key = null
    override val contentType: Nothing? = null

    @Composable
    override fun LazyItemScope.ItemContent(value: Task, index: Int) {
        TaskCheckItem(
            task = value,
            onToggle = { checked -> onTaskToggle(value.id, checked) },
            onDelete = { onDeleteTask(value.id) },
        )
    }
}
