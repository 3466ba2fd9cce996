/*
 * Renders one task row whose look comes from the task itself. TaskUrgencyUtil classifies the task
 * from its due date, time and done flag, and that urgency picks the due line's colour and adds the
 * "overdue" note. Toggling and deleting go straight to the caller's callbacks, and the row keeps
 * no state.
 */
package com.evradex.wc.presentation.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import com.evradex.wc.presentation.theme.WCTheme
import com.evradex.wc.shared.model.Task
import com.evradex.wc.shared.util.TaskUrgency
import com.evradex.wc.shared.util.TaskUrgencyUtil

/**
 * One task with a tick box, its emoji and title (struck through once done), and its due date and
 * time coloured by urgency: overdue in the error colour, due soon in the warning colour.
 * onToggle receives the box's new state.
 */
@Composable
fun TaskCheckItem(
    task: Task,
    onToggle: (Boolean) -> Unit,
    onDelete: () -> Unit,
) {
    val urgency = TaskUrgencyUtil.of(task.dueDate, task.dueTime, task.isDone)
    val dueColor = when (urgency) {
        TaskUrgency.OVERDUE -> MaterialTheme.colorScheme.error
        TaskUrgency.DUE_SOON -> WCTheme.colors.warning
        TaskUrgency.NORMAL -> MaterialTheme.colorScheme.onSurfaceVariant
    }
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // The box shows task.isDone, not local state, so it only changes once the caller supplies
        // an updated task after onToggle.
        Checkbox(checked = task.isDone, onCheckedChange = onToggle)
        Column(Modifier.weight(1f).padding(vertical = 4.dp)) {
            // listOfNotNull drops a null emoji, so a task without one shows just its title with no
            // leading space.
            Text(
                text = listOfNotNull(task.emoji, task.title).joinToString(" "),
                style = MaterialTheme.typography.bodyMedium,
                textDecoration = if (task.isDone) TextDecoration.LineThrough else null,
                color = if (task.isDone) MaterialTheme.colorScheme.onSurfaceVariant else MaterialTheme.colorScheme.onSurface,
            )
            // The due line appears only when there is a date, so a time without a date is not
            // shown.
            if (task.dueDate != null) {
                // The parts join with " · ", so date, time and overdue give "date · time ·
                // overdue". A null time is simply dropped.
                Text(
                    text = listOfNotNull(
                        task.dueDate, task.dueTime,
                        "overdue".takeIf { urgency == TaskUrgency.OVERDUE },
                    ).joinToString(" · "),
                    style = MaterialTheme.typography.labelSmall,
                    color = dueColor,
                )
            }
        }
        // Delete needs no confirmation here; it calls onDelete at once.
        IconButton(onClick = onDelete) {
            Icon(Icons.Default.Close, contentDescription = "Delete task", Modifier.size(18.dp))
        }
    }
}
