/*
 * Renders the lead form from AddLeadViewModel's state and sends each edit back as an
 * AddLeadAction, so the screen itself keeps only short-lived UI flags. A Load action runs whenever
 * existingLeadId changes, and one-off events are collected together with onLeadCreated and the
 * snackbar host. The two date fields are read-only: a tap opens LeadDatePicker, which converts
 * between yyyy-MM-dd strings and the picker's UTC millis, and a clear button resets a set date to
 * an empty string. Priority stars show a hovered value in place of the saved one, and
 * AssigneePicker picks a team member or nobody.
 */
package com.evradex.wc.presentation.screens.leads

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.StarBorder
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.evradex.wc.presentation.theme.WCTheme
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import org.koin.compose.viewmodel.koinViewModel

/** Stars offered for a lead's priority. */
private const val MAX_STARS = 5

/**
 * The add-lead form, or the edit form when [existingLeadId] is given: name, phone, email, the
 * event's start and end dates (picked from a calendar), location, budget, notes, priority stars
 * and who the lead is assigned to. [onLeadCreated] runs once the lead is saved.
 */
@Composable
fun AddLeadScreen(
    onLeadCreated: () -> Unit,
    onBack: () -> Unit,
    existingLeadId: String?,
    viewModel: AddLeadViewModel = koinViewModel(),
) {
    // The delegate reads the latest state on each use, so every field below shows the newest
    // values.
    val state by viewModel.state.collectAsState()
    val snackbarHostState = remember { SnackbarHostState() }
    // Keyed on the id: it fires on first composition and again only if the id changes; null opens
    // a blank form for a new lead.
    LaunchedEffect(existingLeadId) { viewModel.onAction(AddLeadAction.Load(existingLeadId)) }
    LaunchedEffect(viewModel) { viewModel.uiEvent.collect(AddLeadEventCollector(onLeadCreated, snackbarHostState)) }
    // UI-only flags held with remember: they survive recomposition but reset when the screen
    // leaves composition, and the ViewModel never sees them.
    val showDatePicker = remember { mutableStateOf(false) }
    val showEndDatePicker = remember { mutableStateOf(false) }
    // Zero means no star is hovered, which lets the saved priority show.
    val hoveredStar = remember { mutableIntStateOf(0) }
    // One function reference shared by every field and by AssigneePicker.
    val onAction = viewModel::onAction

    Scaffold(snackbarHost = { SnackbarHost(snackbarHostState) }) { padding ->
        Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.TopCenter) {
            Column(
                Modifier.widthIn(max = 640.dp).fillMaxWidth().verticalScroll(rememberScrollState()).padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
                    Text(
                        if (state.isEditMode) "Edit lead" else "Add lead",
                        style = MaterialTheme.typography.headlineSmall,
                        fontWeight = FontWeight.Bold,
                    )
                    // The spinner sits beside the title while a lead loads; Save stays disabled
                    // meanwhile.
                    if (state.isLoading) {
                        Spacer(Modifier.width(12.dp))
                        CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
                    }
                }
                OutlinedTextField(
                    value = state.fullName, onValueChange = { onAction(AddLeadAction.OnFullNameChange(it)) },
                    label = fullNameLabel, leadingIcon = personIcon, singleLine = true, modifier = Modifier.fillMaxWidth(),
                )
                OutlinedTextField(
                    value = state.phone, onValueChange = { onAction(AddLeadAction.OnPhoneChange(it)) },
                    label = phoneLabel, leadingIcon = phoneIcon, singleLine = true, modifier = Modifier.fillMaxWidth(),
                )
                OutlinedTextField(
                    value = state.email, onValueChange = { onAction(AddLeadAction.OnEmailChange(it)) },
                    label = emailLabel, leadingIcon = emailIcon, singleLine = true, modifier = Modifier.fillMaxWidth(),
                )
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    // Read-only with an ignored onValueChange, so the date changes only through
                    // the picker or the clear button; an empty date shows the calendar icon, and a
                    // set one shows a button that sends an empty string.
                    OutlinedTextField(
                        value = state.eventDate, onValueChange = {}, readOnly = true,
                        label = eventDateLabel, leadingIcon = calendarIcon,
                        trailingIcon = if (state.eventDate.isEmpty()) calendarIconTrailing else {
                            { ClearButton { onAction(AddLeadAction.OnEventDateChange("")) } }
                        },
                        singleLine = true,
                        modifier = Modifier.weight(1f).pointerInput(Unit) { startDatePointerInput(showDatePicker) },
                    )
                    // Same pattern for the end date, with its own picker flag and clear action.
                    OutlinedTextField(
                        value = state.eventEndDate, onValueChange = {}, readOnly = true,
                        label = { Text("End date") }, leadingIcon = calendarIcon,
                        trailingIcon = if (state.eventEndDate.isEmpty()) calendarIconTrailing else {
                            { ClearButton { onAction(AddLeadAction.OnEventEndDateChange("")) } }
                        },
                        singleLine = true,
                        modifier = Modifier.weight(1f).pointerInput(Unit) { endDatePointerInput(showEndDatePicker) },
                    )
                }
                OutlinedTextField(
                    value = state.location, onValueChange = { onAction(AddLeadAction.OnLocationChange(it)) },
                    label = locationLabel, leadingIcon = locationIcon, singleLine = true, modifier = Modifier.fillMaxWidth(),
                )
                OutlinedTextField(
                    value = state.budget, onValueChange = { onAction(AddLeadAction.OnBudgetChange(it)) },
                    label = budgetLabel, leadingIcon = currencyIcon, singleLine = true, modifier = Modifier.fillMaxWidth(),
                )
                OutlinedTextField(
                    value = state.notes, onValueChange = { onAction(AddLeadAction.OnNotesChange(it)) },
                    label = notesLabel, leadingIcon = notesIcon, minLines = 3, modifier = Modifier.fillMaxWidth(),
                )
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("Priority", style = MaterialTheme.typography.bodyMedium, modifier = Modifier.width(90.dp))
                    // A hovered star overrides the saved priority, e.g. priority 2 while star 4 is
                    // hovered fills four stars.
                    val shown = if (hoveredStar.intValue > 0) hoveredStar.intValue else state.priority
                    // Star i is filled when i is at most the shown value, so priority 0 leaves all
                    // five outlined.
                    for (i in 1..MAX_STARS) {
                        Icon(
                            if (i <= shown) Icons.Filled.Star else Icons.Filled.StarBorder,
                            contentDescription = "$i stars",
                            tint = if (i <= shown) WCTheme.colors.starGold else MaterialTheme.colorScheme.outline,
                            modifier = Modifier.size(28.dp).pointerInput(i, StarHoverHandler(i, viewModel, hoveredStar)),
                        )
                    }
                }
                AssigneePicker(state, onAction)
                // The ViewModel's error text appears above the buttons; null shows nothing.
                state.error?.let { Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall) }
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    OutlinedButton(onClick = onBack) { Text("Cancel") }
                    // Disabled while saving or loading, so Save cannot be pressed again while one
                    // is under way; while saving, a spinner replaces the label.
                    Button(onClick = { onAction(AddLeadAction.Save) }, enabled = !state.isSaving && !state.isLoading) {
                        if (state.isSaving) CircularProgressIndicator(Modifier.size(16.dp), strokeWidth = 2.dp)
                        else Text(if (state.isEditMode) "Save changes" else "Save lead")
                    }
                }
            }
        }
    }

    // The dialogs sit outside the Scaffold and exist only while their flag is true; each one
    // closes by clearing that same flag.
    if (showDatePicker.value) {
        LeadDatePicker(state.eventDate, showDatePicker) { onAction(AddLeadAction.OnEventDateChange(it)) }
    }
    if (showEndDatePicker.value) {
        // The end picker opens at the end date, else at the start date, else with nothing selected
        // when both are empty.
        LeadDatePicker(state.eventEndDate.ifEmpty { state.eventDate }, showEndDatePicker) {
            onAction(AddLeadAction.OnEventEndDateChange(it))
        }
    }
}

@Composable
private fun ClearButton(onClick: () -> Unit) {
    // Used as the trailing icon of a set date; the caller decides which date it empties.
    IconButton(onClick = onClick) { Icon(Icons.Filled.Close, contentDescription = "Clear date") }
}

/** The calendar for one date field, opened at [current] (`yyyy-MM-dd`) when it is set. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun LeadDatePicker(current: String, visible: MutableState<Boolean>, onPicked: (String) -> Unit) {
    // A yyyy-MM-dd string becomes midnight UTC of that day in millis; an empty or malformed value
    // fails to parse and leaves the picker with nothing selected.
    val initial = runCatching { LocalDate.parse(current).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli() }.getOrNull()
    // The initial value is read only when this state is first created, which happens on each
    // opening because the dialog leaves composition when it closes.
    val pickerState = rememberDatePickerState(initialSelectedDateMillis = initial)
    DatePickerDialog(
        onDismissRequest = { visible.value = false },
        confirmButton = {
            TextButton(
                onClick = {
                    pickerState.selectedDateMillis?.let {
                        // Converted back in UTC, as in the parse above, so the same calendar day
                        // comes back whatever the device's time zone; with no day chosen, OK only
                        // closes the dialog.
                        onPicked(Instant.ofEpochMilli(it).atZone(ZoneOffset.UTC).toLocalDate().toString())
                    }
                    visible.value = false
                },
                content = okButtonLabel,
            )
        },
        dismissButton = { TextButton(onClick = { visible.value = false }, content = cancelButtonLabel) },
    ) { DatePicker(pickerState) }
}

/** Who the lead is assigned to: nobody, or one of the team. */
@Composable
private fun AssigneePicker(state: AddLeadState, onAction: (AddLeadAction) -> Unit) {
    // Local open flag of this menu alone.
    var open by remember { mutableStateOf(false) }
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text("Assigned to", style = MaterialTheme.typography.bodyMedium, modifier = Modifier.width(90.dp))
        Box {
            OutlinedButton(onClick = { open = true }) {
                // Shows the team member whose id equals assignedTo; null, or an id not in the
                // team, shows Nobody.
                Text(state.team.firstOrNull { it.id == state.assignedTo }?.name ?: "Nobody")
            }
            DropdownMenu(expanded = open, onDismissRequest = { open = false }) {
                // Nobody sends a null assignee.
                DropdownMenuItem(text = { Text("Nobody") }, onClick = { open = false; onAction(AddLeadAction.OnAssigneeChange(null)) })
                state.team.forEach { member ->
                    DropdownMenuItem(
                        text = { Text("${member.name} · ${member.role.name.replace('_', ' ').lowercase()}") },
                        onClick = { open = false; onAction(AddLeadAction.OnAssigneeChange(member.id)) },
                    )
                }
            }
        }
    }
}
