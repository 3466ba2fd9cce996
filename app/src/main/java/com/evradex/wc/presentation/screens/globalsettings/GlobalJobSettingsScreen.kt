/*
 * Shows the job templates of every booking stage and lets the user add, remove and reorder them,
 * with order changes held as unsaved until saved. State comes from the view model's state flow,
 * and every user intent is wrapped in a GlobalSettingsAction and sent through one handler built
 * around that view model. One-off events from the view model are collected into the snackbar host,
 * and that collector is also given a way to call the screen's back callback. Each stage card keeps
 * its own drag order while a row is being dragged and reports only the finished order. Dialogs are
 * drawn on top whenever their state flags are set, and their fixed texts come from the shared
 * lambdas in GlobalJobSettingsScreenTexts.
 */
package com.evradex.wc.presentation.screens.globalsettings

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.DragHandle
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.evradex.wc.presentation.theme.WCTheme
import com.evradex.wc.shared.model.BookingStatus
import com.evradex.wc.shared.model.GlobalJob
import com.evradex.wc.shared.model.JobDepartment
import com.evradex.wc.shared.model.JobSpecialty
import org.koin.compose.viewmodel.koinViewModel

/**
 * Job templates per stage, used to seed every project. Back goes through AttemptBack, so unsaved
 * order changes ask first; NavigateBack from the view model calls [onBack].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GlobalJobSettingsScreen(
    onBack: () -> Unit,
    viewModel: GlobalSettingsViewModel = koinViewModel(),
) {
    // Every new state emitted by the view model recomposes the screen, so the toolbar, the list
    // and the dialogs all read from this one snapshot.
    val state by viewModel.state.collectAsState()
    val snackbar = remember { SnackbarHostState() }
    // Keyed on the view model, so the same handler instance is reused across recompositions and is
    // rebuilt only if a different view model arrives.
    val onAction = remember(viewModel) { GlobalSettingsActionHandler(viewModel) }
    // The effect below outlives recompositions, so it reads the back callback through this holder
    // and always calls the newest one passed in, without restarting the collection.
    val currentOnBack by rememberUpdatedState(onBack)
    // Collection runs while the screen is composed and restarts only for a new view model
    // instance; the lambda reads currentOnBack at the moment it is invoked.
    LaunchedEffect(viewModel) { viewModel.uiEvent.collect(SnackbarEventCollector(snackbar) { currentOnBack() }) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Job templates") },
                navigationIcon = {
                    IconButton(onClick = { onAction(GlobalSettingsAction.AttemptBack) }) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                },
                actions = {
                    if (state.isOrderDirty) {
                        // The button exists only while the order is dirty, and it is disabled
                        // while a save is running, so it cannot be pressed again until
                        // isSavingOrder clears.
                        Button(onClick = { onAction(GlobalSettingsAction.SaveOrder) }, enabled = !state.isSavingOrder) {
                            Text(if (state.isSavingOrder) "Saving…" else "Save order")
                        }
                        // The spacer belongs to the button and disappears with it, keeping the
                        // button off the bar's end edge.
                        Spacer(Modifier.width(12.dp))
                    }
                },
            )
        },
        snackbarHost = { SnackbarHost(snackbar) },
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            // The first matching branch wins. A reload that already has jobs skips the spinner and
            // keeps the list, but any error message hides the list even when jobs are loaded. For
            // example, isLoading true with three jobs and no error shows the list.
            when {
                state.isLoading && state.jobs.isEmpty() -> CircularProgressIndicator(Modifier.align(Alignment.Center))
                state.errorMessage != null -> Column(Modifier.align(Alignment.Center), horizontalAlignment = Alignment.CenterHorizontally) {
                    // The branch condition has just checked errorMessage for null.
                    Text(state.errorMessage!!, color = MaterialTheme.colorScheme.error)
                    TextButton(onClick = { onAction(GlobalSettingsAction.Retry) }, content = GlobalJobSettingsScreenTexts.RetryText)
                }
                else -> LazyColumn(
                    modifier = Modifier.fillMaxSize().padding(horizontal = 24.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // One card per BookingStatus entry in enum order, including stages with no
                    // templates. Each card gets only the jobs whose stageName equals that entry's
                    // name, so a job with any other stageName is not shown. The filtering and
                    // sorting run again on every recomposition. Keying by name keeps each card's
                    // remembered drag state attached to its stage.
                    items(BookingStatus.entries, key = { it.name }) { stage ->
                        StageTemplates(
                            stage = stage,
                            jobs = state.jobs.filter { it.stageName == stage.name }.sortedWith(OrderIndexComparator()),
                            onAction = onAction,
                        )
                    }
                }
            }
        }
    }

    // The dialogs sit outside the Scaffold and are independent ifs, so each one shows whenever its
    // own flag is set.
    if (state.showAddJobDialog) AddJobDialog(state, onAction)
    // The removal dialog is open exactly while a job id is pending. Dismissing it or pressing
    // Cancel sends CancelDelete, and only Remove sends ConfirmDelete.
    if (state.deletingJobId != null) {
        AlertDialog(
            onDismissRequest = { onAction(GlobalSettingsAction.CancelDelete) },
            title = GlobalJobSettingsScreenTexts.RemoveTemplateTitle,
            text = GlobalJobSettingsScreenTexts.RemoveTemplateBody,
            confirmButton = {
                TextButton(onClick = { onAction(GlobalSettingsAction.ConfirmDelete) }, content = GlobalJobSettingsScreenTexts.RemoveText)
            },
            dismissButton = { TextButton(onClick = { onAction(GlobalSettingsAction.CancelDelete) }, content = GlobalJobSettingsScreenTexts.CancelText) },
        )
    }
    // Save here sends the same SaveOrder as the toolbar button, Discard sends DiscardAndBack, and
    // tapping outside sends CancelDiscard.
    if (state.showDiscardDialog) {
        AlertDialog(
            onDismissRequest = { onAction(GlobalSettingsAction.CancelDiscard) },
            title = GlobalJobSettingsScreenTexts.SaveChangesTitle,
            text = GlobalJobSettingsScreenTexts.UnsavedChangesBody,
            confirmButton = { Button(onClick = { onAction(GlobalSettingsAction.SaveOrder) }) { Text("Save") } },
            dismissButton = { TextButton(onClick = { onAction(GlobalSettingsAction.DiscardAndBack) }, content = GlobalJobSettingsScreenTexts.DiscardText) },
        )
    }
}

/**
 * One stage's templates. Rows move with the arrows, or by dragging the handle: the local order
 * follows the drag and is handed to the view model as SetStageOrder when the drag ends.
 */
@Composable
private fun StageTemplates(stage: BookingStatus, jobs: List<GlobalJob>, onAction: (GlobalSettingsAction) -> Unit) {
    // The drag threshold is measured against a fixed 48 dp per row, converted to pixels, whatever
    // height the rows actually measure. A drag must pass half of this to swap with a neighbour.
    val rowPx = with(LocalDensity.current) { 48.dp.toPx() }
    // Null when no drag is in progress. While a drag runs, it holds the card's local order, which
    // is shown instead of jobs.
    var dragOrder by remember { mutableStateOf<List<GlobalJob>?>(null) }
    // Pixels dragged since the last swap, not since the drag began.
    var dragOffset by remember { mutableFloatStateOf(0f) }
    val shown = dragOrder ?: jobs
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Underscores in the stage name become spaces, so a name like A_B shows as "A B".
                Text(stage.name.replace('_', ' '), style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold,
                    modifier = Modifier.weight(1f))
                TextButton(onClick = { onAction(GlobalSettingsAction.ShowAddJobDialog(stage)) }, content = GlobalJobSettingsScreenTexts.AddButtonContent)
            }
            // The empty hint is drawn only when there are no rows at all; the loop below then
            // draws nothing.
            if (shown.isEmpty()) GlobalJobSettingsScreenTexts.NoTemplatesText()
            // Keying by job id makes each row's remembered holders and gesture follow its job when
            // the rows reorder, instead of staying at a list position.
            shown.forEachIndexed { index, job -> key(job.id) {
                // A drag always starts from the order in state, not from any earlier local order.
                // These holders are remembered, so the gesture handler, which is only restarted
                // when job.id changes, always calls the newest lambdas through the same holder
                // objects.
                val onStart = rememberUpdatedState<() -> Unit> { dragOrder = jobs; dragOffset = 0f }
                val onEnd = rememberUpdatedState<() -> Unit> {
                    // An order is sent only if the id sequence really changed, so a drag that ends
                    // where it began sends nothing. Clearing dragOrder afterwards returns the card
                    // to showing the jobs from state.
                    dragOrder?.let { order -> if (order.map { it.id } != jobs.map { it.id }) onAction(GlobalSettingsAction.SetStageOrder(stage.name, order.map { it.id })) }
                    dragOrder = null
                }
                // A cancelled drag drops the local order and sends nothing.
                val onCancel = rememberUpdatedState<() -> Unit> { dragOrder = null }
                val onDrag = rememberUpdatedState<(Float) -> Unit> { dy ->
                    val order = dragOrder
                    // Drag events that arrive while no drag order is set are ignored.
                    if (order != null) {
                        dragOffset += dy
                        // The dragged job's current position in the local order, which shifts
                        // after each swap.
                        val from = order.indexOfFirst { it.id == job.id }
                        // A row moves at most one place per drag event, never past either end.
                        // Worked example with rowPx 48: an offset of 30 exceeds 24, so a job at
                        // index 1 of 3 moves to index 2; at index 2 of 3 it stays put.
                        val to = when {
                            dragOffset > rowPx / 2 && from < order.size - 1 -> from + 1
                            dragOffset < -rowPx / 2 && from > 0 -> from - 1
                            else -> from
                        }
                        if (to != from) {
                            // Removes the job at from and inserts it at to. For example, [a, b, c]
                            // with from 1 and to 2 becomes [a, c, b].
                            dragOrder = order.toMutableList().apply { add(to, removeAt(from)) }
                            // The offset is rebased onto the new slot. Continuing the example, 30
                            // − (2 − 1) × 48 leaves −18, so the finger must travel another half
                            // row before the next swap.
                            dragOffset -= (to - from) * rowPx
                        }
                    }
                }
                // Each row reads from shown, so while a drag runs the rows are drawn in the local
                // order.
                Row(
                    modifier = Modifier.fillMaxWidth().padding(vertical = 2.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Only the handle carries the drag gesture, and it is keyed on job.id only, so
                    // recomposition does not restart it.
                    Icon(
                        Icons.Default.DragHandle, contentDescription = "Drag",
                        modifier = Modifier.size(20.dp).pointerInput(job.id, GlobalJobRowDragHandler(onStart, onEnd, onCancel, onDrag)),
                    )
                    Spacer(Modifier.width(8.dp))
                    Column(Modifier.weight(1f)) {
                        Text(job.title, style = MaterialTheme.typography.bodyMedium)
                        // The department name, followed by " · " and the specialty when the job
                        // has one.
                        Text(
                            job.department.displayName() + (job.specialty?.let { " · " + it.displayName() } ?: ""),
                            style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                    // The arrows send MoveJob with −1 or +1 straight to the view model and never
                    // touch dragOrder. Their enabled bounds use the index in shown, so the first
                    // row cannot move up and the last row cannot move down.
                    IconButton(onClick = { onAction(GlobalSettingsAction.MoveJob(job.id, stage.name, -1)) }, enabled = index > 0) {
                        Icon(Icons.Default.KeyboardArrowUp, contentDescription = "Move up")
                    }
                    IconButton(onClick = { onAction(GlobalSettingsAction.MoveJob(job.id, stage.name, 1)) }, enabled = index < shown.size - 1) {
                        Icon(Icons.Default.KeyboardArrowDown, contentDescription = "Move down")
                    }
                    // This only requests removal; the dialog in the screen asks for confirmation
                    // before ConfirmDelete is sent.
                    IconButton(onClick = { onAction(GlobalSettingsAction.RequestDelete(job.id)) }, content = GlobalJobSettingsScreenTexts.DeleteIcon)
                }
            } }
        }
    }
}

/**
 * Every field is controlled by state: each edit goes out as an action and comes back in the next
 * state. Add is enabled only when the title is not blank and no save is running.
 */
@Composable
private fun AddJobDialog(state: GlobalSettingsState, onAction: (GlobalSettingsAction) -> Unit) {
    // Tapping outside and pressing Cancel both send HideJobDialog. The title shows dialogStage
    // with underscores turned into spaces.
    AlertDialog(
        onDismissRequest = { onAction(GlobalSettingsAction.HideJobDialog) },
        title = { Text("Add job · ${state.dialogStage.replace('_', ' ')}") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // The field shows only state.dialogTitle, so text appears only after the view
                // model has applied OnTitleChange.
                OutlinedTextField(
                    value = state.dialogTitle,
                    onValueChange = { onAction(GlobalSettingsAction.OnTitleChange(it)) },
                    label = GlobalJobSettingsScreenTexts.JobTitleLabel,
                    placeholder = GlobalJobSettingsScreenTexts.JobTitleHint,
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
                // Department is single-choice with no way to clear it: every tap sends that
                // department, even when it is already selected.
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    JobDepartment.entries.forEach { dept ->
                        val selected = state.dialogDepartment == dept
                        // OWNER_LM is drawn as a custom clickable surface labelled "Admins" rather
                        // than a chip showing its displayName. It uses the primary colour and the
                        // bold variant when selected, and surfaceVariant with the muted variant
                        // when not.
                        if (dept == JobDepartment.OWNER_LM) {
                            Surface(
                                shape = RoundedCornerShape(8.dp),
                                color = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surfaceVariant,
                                modifier = Modifier.clickable { onAction(GlobalSettingsAction.OnDepartmentChange(dept)) },
                            ) { if (selected) GlobalJobSettingsScreenTexts.AdminsHeader() else GlobalJobSettingsScreenTexts.AdminsLabel() }
                        } else {
                            // Every other department uses a standard chip that shows its display
                            // name.
                            FilterChip(selected = selected, onClick = { onAction(GlobalSettingsAction.OnDepartmentChange(dept)) },
                                label = { Text(dept.displayName()) })
                        }
                    }
                }
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Unlike department, specialty can be cleared: tapping the selected chip sends
                    // null, and tapping any other chip selects it.
                    JobSpecialty.entries.forEach { sp ->
                        val selected = state.dialogSpecialty == sp
                        FilterChip(selected = selected, onClick = { onAction(GlobalSettingsAction.OnSpecialtyChange(if (selected) null else sp)) },
                            label = { Text(sp.displayName()) })
                    }
                }
            }
        },
        confirmButton = {
            Button(
                onClick = { onAction(GlobalSettingsAction.SaveJob) },
                enabled = state.dialogTitle.isNotBlank() && !state.isSavingJob,
                content = GlobalJobSettingsScreenTexts.AddText,
            )
        },
        dismissButton = { TextButton(onClick = { onAction(GlobalSettingsAction.HideJobDialog) }, content = GlobalJobSettingsScreenTexts.CancelTextButtonText) },
    )
}

/**
 * The members use PascalCase like composables, which the function-naming inspection would
 * otherwise flag. Each lambda is an object property, so one instance is shared by every caller
 * instead of a new one per composition.
 */
@Suppress("ktlint", "FunctionName")
internal object GlobalJobSettingsScreenTexts {
  
  // Parent Composable: androidx.compose.material3.TextButton
  internal val CancelTextButtonText: @Composable RowScope.() -> Unit = { Text("Cancel") }
  
  // Parent Composable: androidx.compose.material3.Button
  internal val AddText: @Composable RowScope.() -> Unit = { Text("Add") }
  
  /**
   * The 13 dp icon is tinted with the error color at 60% alpha, so the delete mark stays muted
   * until pressed. It has no adjacent text, so contentDescription carries its meaning for
   * accessibility.
   */
  internal val DeleteIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Close, contentDescription = "Delete", modifier = Modifier.size(13.dp), tint = MaterialTheme.colorScheme.error.copy(alpha = 0.6f))
  }
  
  /**
   * This fills the full width so the empty-state hint lines up with list rows. The 0.6f alpha dims
   * onSurfaceVariant further, so this empty state reads weaker than the other labels.
   */
  internal val NoTemplatesText: @Composable () -> Unit = {
    Text("No templates yet — tap Add to create one", color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.6f), style = MaterialTheme.typography.labelSmall, modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp))
  }
  
  /**
   * The title of the removal dialog, styled bold at titleMedium like the save-changes title.
   */
  internal val RemoveTemplateTitle: @Composable () -> Unit = {
    Text("Remove Job Template?", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
  }
  
  // Parent Composable: androidx.compose.material3.TextButton
  internal val CancelText: @Composable RowScope.() -> Unit = { Text("Cancel") }
  
  // Parent Composable: androidx.compose.material3.TextButton
  internal val DiscardText: @Composable RowScope.() -> Unit = {
    Text("Discard", color = MaterialTheme.colorScheme.error)
  }
  
  /**
   * This accent-colored "Admins" label is bold with 10/6 dp padding. The variant below is muted
   * with 6/2 dp padding, so the two differ visibly. The onAccent color implies an accent-colored
   * background behind this text.
   */
  internal val AdminsHeader: @Composable () -> Unit = {
    Text("Admins", color = WCTheme.colors.onAccent, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelSmall, modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp))
  }
  
  /**
   * The placeholder shows only while the title field is empty.
   */
  internal val JobTitleHint: @Composable () -> Unit = {
    Text("e.g. Send shoot schedule to crew")
  }
  
  /**
   * The asterisk marks the field as required, which matches the Add button being disabled while
   * the title is blank.
   */
  internal val JobTitleLabel: @Composable () -> Unit = {
    Text("Job title *")
  }
  
  // Parent Composable: androidx.compose.material3.TextButton
  internal val AddButtonContent: @Composable RowScope.() -> Unit = {
    Icon(Icons.Default.Add, contentDescription = null, modifier = Modifier.size(14.dp))
    Spacer(modifier = Modifier.width(4.dp))
    Text("Add", style = MaterialTheme.typography.labelSmall)
  }
  
  /**
   * The body of the discard dialog, matching its Save and Discard buttons.
   */
  internal val UnsavedChangesBody: @Composable () -> Unit = {
    Text("You have unsaved changes to the job order. Would you like to save or discard them?", style = MaterialTheme.typography.bodyMedium)
  }
  
  // Parent Composable: androidx.compose.material3.TextButton
  internal val RemoveText: @Composable RowScope.() -> Unit = {
    Text("Remove")
  }
  
  // Parent Composable: androidx.compose.material3.TextButton
  internal val RetryText: @Composable RowScope.() -> Unit = { Text("Retry") }
  
  /**
   * The body of the removal confirmation dialog.
   */
  internal val RemoveTemplateBody: @Composable () -> Unit = {
    Text("This removes the job template for all future projects. Existing projects are not affected.", style = MaterialTheme.typography.bodyMedium)
  }
  
  /**
   * The title of the discard dialog, styled like the removal title.
   */
  internal val SaveChangesTitle: @Composable () -> Unit = {
    Text("Save changes?", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
  }
  
  /**
   * The unselected form of the OWNER_LM option, drawn on the surfaceVariant background.
   */
  internal val AdminsLabel: @Composable () -> Unit = {
    Text("Admins", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall, modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp))
  }
}
