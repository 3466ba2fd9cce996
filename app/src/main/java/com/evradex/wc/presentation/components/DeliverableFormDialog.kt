/*
 * Renders an add/edit dialog for a deliverable in which the caller owns every form value (type,
 * title, priority, notes, saving flag) and receives each edit through the matching callback. The
 * only state held here is whether the title dropdown is open. The selected type picks the photo or
 * video default titles, which are merged with caller-supplied history, narrowed by the typed text
 * and offered as suggestions that write back through onTitleChange. Priority is shown as one to
 * four stars and mapped back to a priority value on tap. Save stays disabled until the title has
 * non-blank text and no save is in progress.
 */
package com.evradex.wc.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuAnchorType
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.evradex.wc.presentation.theme.WCTheme
import com.evradex.wc.shared.model.DeliverablePriority
import com.evradex.wc.shared.model.DeliverableType
import com.evradex.wc.shared.model.displayName
import com.evradex.wc.shared.model.isPhotoType

/**
 * Photo tab-এ attach করা deliverable-এর ডিফল্ট title suggestion list
 */
private val PHOTO_DEFAULT_TITLES = listOf(
    "Full gallery",
    "Album design",
    "Pre-wedding album",
    "Portrait collection",
    "Candid highlights",
    "Sneak peek photos",
    "Engagement album",
)

/**
 * Video tab-এ attach করা deliverable-এর ডিফল্ট title suggestion list
 */
private val VIDEO_DEFAULT_TITLES = listOf(
    "Wedding highlights reel",
    "Full ceremony video",
    "Pre-wedding video",
    "Short reel (Instagram)",
    "Documentary edit",
    "Same-day edit (SDE)",
    "Teaser video",
)

/**
 * Reusable deliverable add/edit form dialog.
 *
 * [historyTitles] — photo/video tab অনুযায়ী আগের deliverable title list;
 * ডিফল্ট suggestion-এর সাথে যোগ হয়ে dropdown-এ দেখানো হয়।
 *
 * [extraContent] — dialog-এর ভেতরে notes field-এর আগে যুক্ত করার optional সেকশন;
 * photo tab selected কিনা তা parameter হিসেবে পায়।
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DeliverableFormDialog(
    dialogTitle: String = "Add Deliverable",
    type: DeliverableType,
    onTypeChange: (DeliverableType) -> Unit,
    title: String,
    onTitleChange: (String) -> Unit,
    priority: DeliverablePriority,
    onPriorityChange: (DeliverablePriority) -> Unit,
    notes: String,
    onNotesChange: (String) -> Unit,
    isSaving: Boolean,
    onSave: () -> Unit,
    onDismiss: () -> Unit,
    historyTitles: (isPhoto: Boolean) -> List<String> = { emptyList() },
    extraContent: @Composable ColumnScope.(isPhoto: Boolean) -> Unit = {},
) {
    // Derived on every recomposition from the caller's type. It selects the default list, is
    // passed to historyTitles and extraContent, and decides which half of the toggle is
    // highlighted.
    val isPhotoTab = type.isPhotoType()
    // Held inside the dialog with remember, so only the dialog itself opens and closes the menu.
    // The type toggle resets it to false, typing sets it to true and picking a suggestion resets
    // it to false.
    var titleDropdownExpanded by remember { mutableStateOf(false) }

    // ডিফল্ট তালিকা + আগের history যোগ করে, duplicate ও blank বাদ দিয়ে dropdown-এ দেখানো
    val defaults = if (isPhotoTab) PHOTO_DEFAULT_TITLES else VIDEO_DEFAULT_TITLES
    // Defaults come first, so distinct keeps their position when history repeats one. The
    // comparison is case-sensitive, so "Album design" and "album design" both stay. historyTitles
    // is called again on every recomposition. The typed title then narrows this list by
    // case-insensitive substring: for example, "album" keeps "Album design", "Pre-wedding album"
    // and "Engagement album" from the photo defaults.
    val allSuggestions = (defaults + historyTitles(isPhotoTab))
        .distinct()
        .filter { it.isNotBlank() }

    // title input-এর সাথে match করা suggestion ফিল্টার করা (empty হলে সব)
    val filteredSuggestions =
        if (title.isBlank()) allSuggestions
        else allSuggestions.filter { it.contains(title, ignoreCase = true) }

    // Converts priority to a filled-star count from 1 to 4. This is the inverse of the tap mapping
    // in the star row, so a tapped star lights up exactly that many stars.
    val priorityStars = when (priority) {
        DeliverablePriority.LOW -> 1
        DeliverablePriority.NORMAL -> 2
        DeliverablePriority.HIGH -> 3
        DeliverablePriority.URGENT -> 4
    }
    // A title of only spaces counts as empty. Requiring !isSaving keeps the Save button disabled,
    // so it cannot call onSave again while the caller reports a save in progress.
    val canSave = title.isNotBlank() && !isSaving

    // Cancel and an outside tap both go to onDismiss, and neither is blocked while saving. The
    // width is capped at 520dp so the dialog does not stretch on wide screens.
    AlertDialog(
        onDismissRequest = onDismiss,
        modifier = Modifier.widthIn(max = 520.dp),
        confirmButton = {
            Button(
                onClick = onSave,
                enabled = canSave,
                shape = MaterialTheme.shapes.medium,
            ) { Text("Save") }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("Cancel") }
        },
        title = {
            Text(
                text = dialogTitle,
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold,
            )
        },
        text = {
            Column(
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Photo / Video segmented toggle; type বদলালে title খালি ও dropdown বন্ধ হয়
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = MaterialTheme.shapes.large,
                    color = MaterialTheme.colorScheme.surfaceContainerHighest.copy(alpha = 0.5f),
                ) {
                    // Two equal-width segments, each filling half the row through weight(1f).
                    Row(
                        modifier = Modifier.padding(4.dp),
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                    ) {
                        // Each entry is (isPhoto, label, accent color). isPhoto is compared with
                        // isPhotoTab to decide which segment is drawn as selected.
                        listOf(
                            Triple(true, "Photo Editing", WCTheme.colors.statusEditing),
                            Triple(false, "Video Editing", WCTheme.colors.statusDelivered),
                        ).forEach { (isPhoto, label, color) ->
                            val isSelected = isPhotoTab == isPhoto
                            // A tap sends PHOTO_EDITING or FULL_VIDEO as the new type, clears the
                            // title and closes the menu. Clearing matters because the suggestion
                            // list changes with the type, so a title typed or picked for one side
                            // is discarded. This runs even when the tapped segment is already the
                            // selected one.
                            Surface(
                                onClick = {
                                    onTypeChange(
                                        if (isPhoto) DeliverableType.PHOTO_EDITING
                                        else DeliverableType.FULL_VIDEO
                                    )
                                    onTitleChange("")
                                    titleDropdownExpanded = false
                                },
                                modifier = Modifier.weight(1f),
                                shape = MaterialTheme.shapes.medium,
                                color = if (isSelected) color else Color.Transparent,
                            ) {
                                // Stacks the label row above the optional "Active" caption,
                                // centered within the segment.
                                Column(
                                    modifier = Modifier.padding(horizontal = 8.dp, vertical = 10.dp),
                                    horizontalAlignment = Alignment.CenterHorizontally,
                                    verticalArrangement = Arrangement.spacedBy(2.dp),
                                ) {
                                    // Places the colored dot to the left of the segment label.
                                    Row(
                                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                                        verticalAlignment = Alignment.CenterVertically,
                                    ) {
                                        // Small round marker. On the selected segment it uses
                                        // onAccent so it shows against the filled accent
                                        // background. Otherwise it is the accent at half alpha.
                                        Box(
                                            modifier = Modifier
                                                .size(7.dp)
                                                .background(
                                                    if (isSelected) WCTheme.colors.onAccent
                                                    else color.copy(alpha = 0.5f),
                                                    CircleShape,
                                                )
                                        )
                                        // The label switches to bold and onAccent when selected,
                                        // so it stays readable on the filled segment.
                                        Text(
                                            text = label,
                                            style = MaterialTheme.typography.labelMedium,
                                            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
                                            color = if (isSelected) WCTheme.colors.onAccent
                                            else MaterialTheme.colorScheme.onSurfaceVariant,
                                        )
                                    }
                                    // The caption appears only under the selected segment, giving
                                    // a text cue in addition to the color.
                                    if (isSelected) {
                                        Text(
                                            text = "Active",
                                            style = MaterialTheme.typography.labelSmall,
                                            color = WCTheme.colors.onAccent.copy(alpha = 0.75f),
                                        )
                                    }
                                }
                            }
                        }
                    }
                }

                // Title ইনপুট + default suggestion dropdown
                ExposedDropdownMenuBox(
                    expanded = titleDropdownExpanded,
                    onExpandedChange = { titleDropdownExpanded = it },
                ) {
                    // Every keystroke forwards the text and reopens the menu, so the suggestions
                    // refilter as the user types. The editable menu anchor lets the field take
                    // keyboard input while also toggling the menu.
                    OutlinedTextField(
                        value = title,
                        onValueChange = {
                            onTitleChange(it)
                            titleDropdownExpanded = true
                        },
                        label = { Text("Title") },
                        placeholder = { Text("Choose or type a title") },
                        singleLine = true,
                        trailingIcon = {
                            ExposedDropdownMenuDefaults.TrailingIcon(
                                expanded = titleDropdownExpanded,
                            )
                        },
                        shape = MaterialTheme.shapes.medium,
                        modifier = Modifier
                            .fillMaxWidth()
                            .menuAnchor(type = ExposedDropdownMenuAnchorType.PrimaryEditable),
                    )
                    // Shown only when the flag is set and at least one suggestion matches. Text
                    // that matches nothing hides the menu without clearing the flag, so it
                    // reappears as soon as the text matches again.
                    ExposedDropdownMenu(
                        expanded = titleDropdownExpanded && filteredSuggestions.isNotEmpty(),
                        onDismissRequest = { titleDropdownExpanded = false },
                    ) {
                        // Picking an item replaces the whole title with the suggestion text and
                        // closes the menu.
                        filteredSuggestions.forEach { suggestion ->
                            DropdownMenuItem(
                                text = {
                                    Text(
                                        text = suggestion,
                                        style = MaterialTheme.typography.bodySmall,
                                    )
                                },
                                onClick = {
                                    onTitleChange(suggestion)
                                    titleDropdownExpanded = false
                                },
                                contentPadding = ExposedDropdownMenuDefaults.ItemContentPadding,
                            )
                        }
                    }
                }

                // Priority — star rating display
                Column(
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    // Caption for the star row below.
                    Text(
                        text = "Priority",
                        style = MaterialTheme.typography.labelSmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                    // Four star buttons followed by the priority name. Stars up to priorityStars
                    // use the warning tint and the rest use outlineVariant. For example, HIGH
                    // gives 3, so stars 1 to 3 are tinted and star 4 is not.
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(2.dp),
                    ) {
                        (1..4).forEach { star ->
                            IconButton(
                                onClick = {
                                    onPriorityChange(
                                        when (star) {
                                            // Star index to priority: 1 is LOW, 2 is NORMAL, 3 is
                                            // HIGH and anything else, which in this loop is only
                                            // 4, is URGENT.
                                            1 -> DeliverablePriority.LOW
                                            2 -> DeliverablePriority.NORMAL
                                            3 -> DeliverablePriority.HIGH
                                            else -> DeliverablePriority.URGENT
                                        }
                                    )
                                },
                                modifier = Modifier.size(36.dp),
                            ) {
                                // The contentDescription is null, so the star icon itself carries
                                // no spoken label.
                                Icon(
                                    imageVector = Icons.Default.Star,
                                    contentDescription = null,
                                    modifier = Modifier.size(24.dp),
                                    tint = if (star <= priorityStars)
                                        WCTheme.colors.warning
                                    else
                                        MaterialTheme.colorScheme.outlineVariant,
                                )
                            }
                        }
                        // Separates the last star from the priority name.
                        Spacer(modifier = Modifier.width(6.dp))
                        // The priority name is colored by level, from the muted onSurfaceVariant
                        // for LOW up to the error color for URGENT.
                        Text(
                            text = priority.displayName(),
                            style = MaterialTheme.typography.labelSmall,
                            color = when (priority) {
                                DeliverablePriority.LOW -> MaterialTheme.colorScheme.onSurfaceVariant
                                DeliverablePriority.NORMAL -> MaterialTheme.colorScheme.primary
                                DeliverablePriority.HIGH -> WCTheme.colors.warning
                                DeliverablePriority.URGENT -> MaterialTheme.colorScheme.error
                            },
                        )
                    }
                }

                // ঐচ্ছিক কাস্টম সেকশন
                extraContent(isPhotoTab)

                // Not single-line, but limited to two visible lines. Longer notes scroll inside
                // the field rather than growing the dialog.
                OutlinedTextField(
                    value = notes,
                    onValueChange = onNotesChange,
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Notes") },
                    maxLines = 2,
                    shape = MaterialTheme.shapes.medium,
                )

                // The spinner is shown under the fields while the caller reports a save in
                // progress. The fields above remain editable during this time.
                if (isSaving) {
                    Box(
                        modifier = Modifier.fillMaxWidth(),
                        contentAlignment = Alignment.Center,
                    ) {
                        // Sized at 24dp, matching the star icons, so showing it does not greatly
                        // enlarge the dialog.
                        CircularProgressIndicator(modifier = Modifier.size(24.dp))
                    }
                }
            }
        },
    )
}
