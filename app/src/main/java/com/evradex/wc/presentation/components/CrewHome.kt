/*
 * Draws the crew homes from plain values and callbacks. The callers hold the data, the loading
 * flag and every action; these composables only lay out text, icons and cards and report clicks
 * back. AssignMenu keeps the only local state, which is whether its dropdown is open.
 */
package com.evradex.wc.presentation.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.evradex.wc.presentation.theme.WCTheme

// Pieces the crew homes (My shoots, Editing queue) draw with.

/** A crew home's top: Back, the title over my name, Refresh, and the loading bar while it loads. */
@Composable
fun CrewHomeHeader(title: String, userName: String, isLoading: Boolean, onBack: () -> Unit, onRefresh: () -> Unit) {
    // The middle Column takes weight 1f, so Back stays at the left edge and Refresh at the right,
    // whatever the title's length.
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
        Column(Modifier.weight(1f)) {
            Text(title, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
            // A blank or whitespace-only userName skips the second line, leaving the title alone
            // beside the buttons.
            if (userName.isNotBlank()) {
                Text(userName, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
        // Refresh is disabled while isLoading is true, so a second load cannot be started here
        // until the caller clears the flag.
        IconButton(onClick = onRefresh, enabled = !isLoading) {
            Icon(Icons.Default.Refresh, contentDescription = "Refresh")
        }
    }
    // The bar is emitted after the Row, not inside it, so it sits below the header only when the
    // caller's container stacks its children vertically.
    if (isLoading) LinearProgressIndicator(Modifier.fillMaxWidth())
}

/**
 * One count above its label. The Int is shown through a string template, so 0 reads "0" and a
 * negative keeps its sign.
 */
@Composable
fun CrewStat(label: String, value: Int, modifier: Modifier = Modifier) {
    Card(modifier) {
        Column(Modifier.padding(horizontal = 16.dp, vertical = 12.dp)) {
            Text("$value", style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
            Text(label, style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

/**
 * One project on a crew home: client, what and when, its progress on my craft and whether I lead
 * it. [badge] is the booking's stage chip.
 */
@Composable
fun CrewProjectCard(
    title: String,
    subtitle: String,
    progress: String,
    isLeader: Boolean,
    onClick: () -> Unit,
    badge: @Composable () -> Unit,
) {
    // The whole card is the click target, and the 4dp vertical padding outside it spaces stacked
    // cards.
    Card(onClick = onClick, modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        Row(Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            // The text Column takes the spare width, so progress and the badge keep their natural
            // size at the right.
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
                    // The star and its 6dp gap are added for leaders only.
                    if (isLeader) {
                        Spacer(Modifier.width(6.dp))
                        Icon(Icons.Default.Star, contentDescription = "Leader", Modifier.size(16.dp), tint = WCTheme.colors.starGold)
                    }
                }
                Text(subtitle, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            Text(progress, style = MaterialTheme.typography.labelLarge)
            Spacer(Modifier.width(12.dp))
            // The badge slot is drawn last, so the stage chip sits at the far right after a 12dp
            // gap.
            badge()
        }
    }
}

/** Who an item is for; a leader picks a crew member of the craft, or nobody. */
@Composable
fun AssignMenu(
    assigneeName: String?,
    members: List<Pair<String, String>>,
    canAssign: Boolean,
    onAssign: (userId: String?, userName: String?) -> Unit,
) {
    // The open flag survives recomposition but resets to closed when AssignMenu leaves the
    // composition.
    var open by remember { mutableStateOf(false) }
    // Without the right to assign, the name is plain text and no menu is built. A null assignee
    // reads "Unassigned".
    if (!canAssign) {
        Text(
            assigneeName ?: "Unassigned",
            style = MaterialTheme.typography.labelMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        return
    }
    Box {
        // With no assignee the button reads "Assign", unlike the read-only "Unassigned".
        TextButton(onClick = { open = true }) {
            Text(assigneeName ?: "Assign")
            Icon(Icons.Default.ArrowDropDown, null)
        }
        DropdownMenu(expanded = open, onDismissRequest = { open = false }) {
            // Each pair is destructured as (userId, name). The menu closes before onAssign runs.
            members.forEach { (id, name) ->
                DropdownMenuItem(text = { Text(name) }, onClick = { open = false; onAssign(id, name) })
            }
            // Unassign is offered even when nobody is assigned, and it reports null for both id
            // and name.
            DropdownMenuItem(text = { Text("Unassign") }, onClick = { open = false; onAssign(null, null) })
        }
    }
}

/** Asks before a stage move, which cannot be undone. */
@Composable
fun ConfirmStageDialog(title: String, text: String, confirm: String, onConfirm: () -> Unit, onDismiss: () -> Unit) {
    // Confirm calls onDismiss before onConfirm, so the caller hides the dialog before the stage
    // move starts. Cancel or tapping outside only dismisses.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = { Text(text) },
        confirmButton = { Button(onClick = { onDismiss(); onConfirm() }) { Text(confirm) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } },
    )
}
