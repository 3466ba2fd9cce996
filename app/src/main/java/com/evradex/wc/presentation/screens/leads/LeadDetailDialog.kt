/*
 * Shows one lead in a dialog, with a bounded task list and a form for adding a task. Everything
 * the user changes leaves through callbacks: ticking, deleting and adding tasks, editing, quotes,
 * the project and closing. The dialog itself holds only the draft task's title, emoji and due
 * date. Those drafts are remembered per lead id. Fields that are missing or blank are left out
 * through DetailLine rather than shown empty.
 */
package com.evradex.wc.presentation.screens.leads

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.evradex.wc.presentation.components.LeadSourceBadge
import com.evradex.wc.presentation.components.LeadStatusBadge
import com.evradex.wc.presentation.theme.WCTheme
import com.evradex.wc.shared.model.Lead
import com.evradex.wc.shared.model.Task

/** Emojis offered for a new task; the row scrolls sideways with the mouse wheel. */
private val taskEmojiChoices = listOf("📞", "📧", "💬", "📅", "📝", "💰", "📸", "🎬", "🤝", "⭐", "✅", "⏰")

/**
 * One lead with its tasks: contact and event details, the tasks (tick, delete, add with an emoji
 * and an optional due date), and the ways on: edit the lead, its quotes, its project.
 */
@Composable
fun LeadDetailDialog(
    lead: Lead,
    tasks: List<Task>,
    isLoadingTasks: Boolean,
    onDismiss: () -> Unit,
    onEdit: () -> Unit,
    onOpenQuotes: () -> Unit,
    onOpenProject: () -> Unit,
    onAddTask: (title: String, emoji: String?, dueDate: String?) -> Unit,
    onTaskToggle: (String, Boolean) -> Unit,
    onDeleteTask: (String) -> Unit,
) {
    // Keyed on the lead id, so opening another lead starts with an empty draft, while recomposing
    // the same lead keeps what was typed.
    var title by remember(lead.id) { mutableStateOf("") }
    var emoji by remember(lead.id) { mutableStateOf<String?>(null) }
    var dueDate by remember(lead.id) { mutableStateOf("") }
    // The emoji row's scroll position and a scope for the wheel handler to scroll it from.
    val emojiScroll = rememberScrollState()
    val scope = rememberCoroutineScope()

    Dialog(onDismissRequest = onDismiss) {
        Surface(shape = MaterialTheme.shapes.large, modifier = Modifier.width(600.dp)) {
            Column(Modifier.padding(24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        lead.fullName,
                        modifier = Modifier.weight(1f),
                        style = MaterialTheme.typography.titleLarge,
                        fontWeight = FontWeight.Bold,
                    )
                    // The status colour comes from the custom status and is null when the lead has
                    // none.
                    LeadStatusBadge(lead.statusName, lead.customStatus?.color)
                }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    LeadSourceBadge(lead.source)
                    // Unlike the board card, the star count here is not capped.
                    repeat(lead.priority) {
                        Icon(Icons.Default.Star, contentDescription = null, Modifier.size(14.dp), tint = WCTheme.colors.starGold)
                    }
                }
                DetailLine("Phone", lead.phone)
                DetailLine("Email", lead.email)
                // With both dates set this shows "start – end", with one only that date, and with
                // neither the empty string becomes null so the line is hidden.
                DetailLine("Event", listOfNotNull(lead.eventDate, lead.eventEndDate).joinToString(" – ").ifEmpty { null })
                DetailLine("Location", lead.location)
                // Formatted by rupees, so 150000.0 reads "₹150,000".
                DetailLine("Budget", lead.budget?.let(::rupees))
                DetailLine("Notes", lead.notes)
                lead.lostReason?.let { DetailLine("Lost because", it) }

                HorizontalDivider()
                Text("My tasks", style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.SemiBold)
                when {
                    // The spinner shows only before any task has arrived. A reload with tasks
                    // present keeps showing the current list.
                    isLoadingTasks && tasks.isEmpty() -> CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
                    tasks.isEmpty() -> Text(
                        "No tasks yet",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                // Builds the row content from the same tasks list the indexes below count over.
                // Keys come from task ids.
                val taskItem = LeadDetailDialogTaskItem(tasks, onTaskToggle, onDeleteTask)
                // Capped at 220dp, so a long task list scrolls inside the dialog instead of
                // growing it.
                LazyColumn(Modifier.fillMaxWidth().heightIn(max = 220.dp)) {
                    items(
                        count = tasks.size,
                        key = LeadDetailDialogTaskKey({ it.id }, tasks),
                        contentType = LeadDetailDialogTaskContentType(LeadDetailDialogNullContentType, tasks),
                    ) { index -> taskItem(this, index) }
                }
                // The pointer handler is keyed on Unit, so it is installed once and passes wheel
                // events to wheelToHorizontalScroll with the dialog's scope and this row's scroll
                // state.
                Row(
                    Modifier
                        .fillMaxWidth()
                        .horizontalScroll(emojiScroll)
                        .pointerInput(Unit) { awaitPointerEventScope { wheelToHorizontalScroll(scope, emojiScroll) } },
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    // At most one emoji is chosen. Clicking the chosen one clears it, clicking
                    // another replaces it, and the chosen one gets the primary container
                    // background.
                    taskEmojiChoices.forEach { e ->
                        Box(
                            Modifier
                                .background(
                                    if (e == emoji) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceContainer,
                                    RoundedCornerShape(8.dp),
                                )
                                .clickable { emoji = if (e == emoji) null else e }
                                .padding(horizontal = 8.dp, vertical = 4.dp),
                        ) { Text(e) }
                    }
                }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    OutlinedTextField(
                        value = title,
                        onValueChange = { title = it },
                        label = { Text("New task") },
                        singleLine = true,
                        modifier = Modifier.weight(1f),
                    )
                    // The due date is free text and is not checked against the placeholder format;
                    // it is passed on as typed.
                    OutlinedTextField(
                        value = dueDate,
                        onValueChange = { dueDate = it },
                        label = { Text("Due date") },
                        placeholder = { Text("yyyy-MM-dd") },
                        singleLine = true,
                        modifier = Modifier.width(170.dp),
                    )
                    // Sends the title untrimmed, the emoji or null, and the due date or null when
                    // it is blank, then clears the draft right away, since onAddTask returns no
                    // result. The button stays disabled while the title is blank.
                    Button(
                        onClick = {
                            onAddTask(title, emoji, dueDate.ifBlank { null })
                            title = ""; emoji = null; dueDate = ""
                        },
                        enabled = title.isNotBlank(),
                    ) { Text("Add") }
                }

                HorizontalDivider()
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    // These three buttons only call back and don't close the dialog themselves;
                    // only Close and the dialog's dismiss request call onDismiss.
                    OutlinedButton(onClick = onEdit) { Text("Edit lead") }
                    OutlinedButton(onClick = onOpenQuotes) { Text("Quotes") }
                    OutlinedButton(onClick = onOpenProject) { Text("Open project") }
                    Spacer(Modifier.weight(1f))
                    TextButton(onClick = onDismiss) { Text("Close") }
                }
            }
        }
    }
}

/** A label and its value on one line; nothing is drawn for a missing value. */
@Composable
private fun DetailLine(label: String, value: String?) {
    // Null, empty or whitespace-only values draw nothing, so no label appears without a value.
    if (value.isNullOrBlank()) return
    Row {
        // A fixed 110dp label column keeps the values aligned from line to line.
        Text(
            label,
            modifier = Modifier.width(110.dp),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Text(value, style = MaterialTheme.typography.bodyMedium)
    }
}
