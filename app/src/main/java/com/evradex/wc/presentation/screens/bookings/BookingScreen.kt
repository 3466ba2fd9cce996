/*
 * The bookings screen. It collects the view model's state and one-off events, then draws the
 * header with counts, refresh and overview, the list and calendar tabs, the filters, and one body
 * chosen by loading, error, view mode and emptiness. A detail dialog appears whenever a booking is
 * selected. Every user change goes back as a BookingAction through onAction. The dialog keeps its
 * unsaved edit fields in local state keyed on the booking. The file ends with composable lambdas
 * held in top-level vals and passed as slot content.
 */
package com.evradex.wc.presentation.screens.bookings

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.AddCircleOutline
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Insights
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.PrimaryTabRow
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.evradex.wc.shared.model.Booking
import com.evradex.wc.shared.model.BookingStatus
import com.evradex.wc.shared.model.User
import org.koin.compose.viewmodel.koinViewModel

/**
 * Every booking as a list or a month calendar, filtered by stage, event type and a search. A
 * booking opens its detail dialog: edit it, manage its tasks, or go to its project
 * ([onStartProject]) or its expenses and P&L ([onOpenExpenses]).
 */
@Composable
fun BookingScreen(
    onBack: () -> Unit,
    onBackToOverview: () -> Unit,
    onStartProject: (bookingId: String) -> Unit,
    onOpenExpenses: (bookingId: String) -> Unit,
    viewModel: BookingViewModel = koinViewModel(),
) {
    // The State object itself is kept so it can be handed to BookingScreenItemContent below; state
    // is its delegated value for this composable.
    val uiState = viewModel.state.collectAsState()
    val state by uiState
    val snackbarHostState = remember { SnackbarHostState() }

    // Collection starts once per view model instance and runs while the screen stays composed;
    // BookingUiEventCollector handles each event using the snackbar host.
    LaunchedEffect(viewModel) { viewModel.uiEvent.collect(BookingUiEventCollector(snackbarHostState)) }

    Scaffold(snackbarHost = { SnackbarHost(snackbarHostState) }) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).padding(horizontal = 24.dp, vertical = 16.dp)) {
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
                Column(Modifier.weight(1f)) {
                    Text("Bookings", style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
                    // Filtered count over total, e.g. "3 of 12 bookings" while a filter hides
                    // nine.
                    Text(
                        "${state.filteredBookings.size} of ${state.bookings.size} bookings",
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                // Disabled while a refresh runs, so this button cannot start a second one.
                IconButton(onClick = { viewModel.onAction(BookingAction.Refresh) }, enabled = !state.isRefreshing) {
                    Icon(Icons.Default.Refresh, contentDescription = "Refresh")
                }
                OutlinedButton(onClick = onBackToOverview, content = OverviewButtonContent)
            }
            // A thin bar for refreshes, separate from the full-screen spinner used before any
            // bookings exist.
            AnimatedVisibility(visible = state.isRefreshing, content = RefreshingBar)
            Spacer(Modifier.height(8.dp))
            // selectedTabIndex is the mode's ordinal, and the tabs are laid out in entries order,
            // so the two always line up. EmptySlot removes the divider line.
            PrimaryTabRow(selectedTabIndex = state.viewMode.ordinal, divider = EmptySlot) {
                BookingViewMode.entries.forEach { mode ->
                    Tab(
                        selected = state.viewMode == mode,
                        onClick = { viewModel.onAction(BookingAction.SetViewMode(mode)) },
                        text = { Text(if (mode == BookingViewMode.LIST) "List" else "Calendar") },
                    )
                }
            }
            Spacer(Modifier.height(8.dp))
            // Filters stay visible in both views and act on the same filtered list.
            BookingFilters(state, viewModel::onAction)
            Spacer(Modifier.height(8.dp))
            val bookings = state.filteredBookings
            // Order matters. The spinner and the error show only while no bookings are loaded, so
            // a refresh or a failure keeps existing data on screen. The calendar comes before the
            // empty check, so it shows even when nothing matches.
            when {
                state.isLoading && state.bookings.isEmpty() ->
                    Box(Modifier.fillMaxSize(), Alignment.Center) { CircularProgressIndicator() }
                state.error != null && state.bookings.isEmpty() ->
                    Column(Modifier.fillMaxSize(), Arrangement.Center, Alignment.CenterHorizontally) {
                        // The branch condition ensures error is non-null here.
                        Text(state.error!!, color = MaterialTheme.colorScheme.error)
                        TextButton(onClick = { viewModel.onAction(BookingAction.Refresh) }) { Text("Retry") }
                    }
                // Client names are resolved against the loaded leads on every call, so a renamed
                // lead shows its current name.
                state.viewMode == BookingViewMode.CALENDAR -> BookingMonthCalendar(
                    month = state.month,
                    bookings = bookings,
                    clientName = { resolveBookingClientName(it, state.leads) },
                    onPrevious = { viewModel.onAction(BookingAction.PreviousMonth) },
                    onNext = { viewModel.onAction(BookingAction.NextMonth) },
                    onToday = { viewModel.onAction(BookingAction.ThisMonth) },
                    onOpen = { viewModel.onAction(BookingAction.SelectBooking(it)) },
                    modifier = Modifier.fillMaxSize(),
                )
                // Tells an empty store apart from filters that exclude everything.
                bookings.isEmpty() -> Box(Modifier.fillMaxSize(), Alignment.Center) {
                    Text(
                        if (state.bookings.isEmpty()) "No bookings yet" else "No bookings match the filters",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                else -> LazyColumn(Modifier.fillMaxSize()) {
                    rows(BookingScreenItemContent(bookings, onStartProject, viewModel, uiState))
                }
            }
        }
    }

    // Shown whenever the state holds a selected booking. Closing goes through CloseBooking, so the
    // view model decides when the dialog goes away.
    state.selectedBooking?.let { booking ->
        BookingDetailDialog(
            booking = booking,
            state = state,
            onAction = viewModel::onAction,
            onStartProject = onStartProject,
            onOpenExpenses = onOpenExpenses,
        )
    }
}

/** The search field and two chip rows: stage ("All" + each stage) and event type ("All" + each type seen). */
@Composable
private fun BookingFilters(state: BookingsUiState, onAction: (BookingAction) -> Unit) {
    // Each keystroke sends SetQuery, and the field shows what comes back in state.query.
    OutlinedTextField(
        value = state.query,
        onValueChange = { onAction(BookingAction.SetQuery(it)) },
        modifier = Modifier.fillMaxWidth(),
        placeholder = { Text("Search client, place or event type") },
        leadingIcon = { Icon(Icons.Default.Search, null) },
        singleLine = true,
    )
    // Each chip row has its own scroll state, so scrolling one row leaves the other alone.
    Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        // A null stage filter means all stages; only one chip in the row can be selected.
        FilterChip(
            selected = state.statusFilter == null,
            onClick = { onAction(BookingAction.SetStatusFilter(null)) },
            label = AllStagesLabel,
        )
        BookingStatus.entries.forEach { status ->
            FilterChip(
                selected = state.statusFilter == status,
                onClick = { onAction(BookingAction.SetStatusFilter(status)) },
                label = { Text(pretty(status.name)) },
            )
        }
    }
    Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        FilterChip(
            selected = state.eventTypeFilter == null,
            onClick = { onAction(BookingAction.SetEventTypeFilter(null)) },
            label = AllTypesLabel,
        )
        // Only event types present in state.eventTypes get a chip. pretty leaves user-typed types
        // unchanged.
        state.eventTypes.forEach { type ->
            FilterChip(
                selected = state.eventTypeFilter == type,
                onClick = { onAction(BookingAction.SetEventTypeFilter(type)) },
                label = { Text(pretty(type)) },
            )
        }
    }
}

/**
 * One booking: its details (or the edit form), its tasks with a row to add one, and the way to its
 * project or its expenses and P&L.
 */
@Composable
private fun BookingDetailDialog(
    booking: Booking,
    state: BookingsUiState,
    onAction: (BookingAction) -> Unit,
    onStartProject: (String) -> Unit,
    onOpenExpenses: (String) -> Unit,
) {
    // Dismissal, the Close button and both navigation buttons all end by sending CloseBooking.
    val close = { onAction(BookingAction.CloseBooking) }
    // Keyed on booking, so the fields are seeded again when a different booking value is passed
    // in. A null end date or null notes become empty strings, so Save sends "" rather than null.
    var eventDate by remember(booking) { mutableStateOf(booking.eventDate) }
    var eventEndDate by remember(booking) { mutableStateOf(booking.eventEndDate.orEmpty()) }
    var eventType by remember(booking) { mutableStateOf(booking.eventType) }
    var location by remember(booking) { mutableStateOf(booking.location) }
    var notes by remember(booking) { mutableStateOf(booking.notes.orEmpty()) }
    AlertDialog(
        onDismissRequest = close,
        modifier = Modifier.widthIn(min = 560.dp),
        title = {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(resolveBookingClientName(booking, state.leads), Modifier.weight(1f))
                BookingStatusChip(booking.status)
                // The edit icon is hidden while editing, since Save and Close take over the
                // buttons.
                if (!state.isEditingBooking) {
                    IconButton(onClick = { onAction(BookingAction.SetEditingBooking(true)) }) {
                        Icon(Icons.Default.Edit, contentDescription = "Edit booking")
                    }
                }
            }
        },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                if (state.isEditingBooking) {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Dates are free text here; the labels show the expected format and this
                        // dialog does no parsing.
                        OutlinedTextField(eventDate, { eventDate = it }, Modifier.weight(1f), label = { Text("Event date (yyyy-MM-dd)") }, singleLine = true)
                        OutlinedTextField(eventEndDate, { eventEndDate = it }, Modifier.weight(1f), label = { Text("End date (optional)") }, singleLine = true)
                    }
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        OutlinedTextField(eventType, { eventType = it }, Modifier.weight(1f), label = { Text("Event type") }, singleLine = true)
                        OutlinedTextField(location, { location = it }, Modifier.weight(1f), label = { Text("Location") }, singleLine = true)
                    }
                    OutlinedTextField(notes, { notes = it }, Modifier.fillMaxWidth(), label = { Text("Notes") }, minLines = 2)
                } else {
                    DetailLine("When", bookingDaysLabel(booking))
                    DetailLine("Event", pretty(booking.eventType))
                    // A blank location shows a dash so the row keeps its place.
                    DetailLine("Where", booking.location.ifBlank { "—" })
                    // Crew lines appear only when present, and notes only when not blank.
                    booking.photographerNames?.let { DetailLine("Shoot crew", it) }
                    booking.editorNames?.let { DetailLine("Editors", it) }
                    booking.notes?.takeIf { it.isNotBlank() }?.let { DetailLine("Notes", it) }
                }
                HorizontalDivider()
                Text("Tasks", style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.SemiBold)
                // Tasks can be added in both view and edit mode.
                AddTaskRow(state.team, onAdd = { title, due, assignee -> onAction(BookingAction.AddTask(title, due, assignee)) })
                // Loading takes priority over the empty message, so a booking whose tasks are
                // still loading does not briefly claim to have none.
                when {
                    state.isLoadingTasks -> LinearProgressIndicator(Modifier.fillMaxWidth())
                    state.tasks.isEmpty() -> Text(
                        "No tasks for this booking",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                    else -> LazyColumn(Modifier.heightIn(max = 240.dp)) {
                        // The list is capped at 240 dp, so the dialog stays bounded and the list
                        // scrolls inside it.
                        rows(
                            BookingDetailDialogItemContent(
                                items = state.tasks,
                                onTaskToggle = { id, done -> onAction(BookingAction.ToggleTask(id, done)) },
                                onDeleteTask = { id -> onAction(BookingAction.DeleteTask(id)) },
                            ),
                        )
                    }
                }
            }
        },
        confirmButton = {
            if (state.isEditingBooking) {
                // Sends the five local strings exactly as typed; disabled while a save runs, with
                // the label changed to match.
                Button(
                    onClick = { onAction(BookingAction.SaveBooking(eventDate, eventEndDate, eventType, location, notes)) },
                    enabled = !state.isSavingBooking,
                ) { Text(if (state.isSavingBooking) "Saving…" else "Save") }
            } else {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Each button navigates first and then closes the dialog.
                    OutlinedButton(onClick = { onOpenExpenses(booking.id); close() }, content = ExpensesButtonContent)
                    Button(onClick = { onStartProject(booking.id); close() }, content = OpenProjectButtonContent)
                }
            }
        },
        dismissButton = {
            if (state.isEditingBooking) {
                // In edit mode Close leaves only the editor. The typed values stay in the
                // remembered fields until the booking value changes.
                TextButton(onClick = { onAction(BookingAction.SetEditingBooking(false)) }, content = CloseEditorText)
            } else {
                TextButton(onClick = close, content = CloseDialogText)
            }
        },
    )
}

@Composable
private fun DetailLine(label: String, value: String) {
    Row {
        // The fixed 96 dp label column lines up all values in the dialog.
        Text(label, Modifier.width(96.dp), style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Text(value, style = MaterialTheme.typography.bodyMedium)
    }
}

/** Title, optional due date and who the task is for (me unless another member is picked). */
@Composable
private fun AddTaskRow(team: List<User>, onAdd: (title: String, dueDate: String?, assignedTo: String?) -> Unit) {
    // Remembered without keys, so a half-typed task stays while this row remains composed.
    var title by remember { mutableStateOf("") }
    var due by remember { mutableStateOf("") }
    var assignee by remember { mutableStateOf<User?>(null) }
    var picking by remember { mutableStateOf(false) }
    // A blank title does nothing. A blank due date becomes null, and no picked member sends a null
    // assignee, which AddTask treats as me. After adding, the title and due date clear but the
    // picked assignee stays for the next task.
    val add = {
        if (title.isNotBlank()) {
            onAdd(title, due.ifBlank { null }, assignee?.id)
            title = ""
            due = ""
        }
    }
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        OutlinedTextField(title, { title = it }, Modifier.weight(1f), placeholder = { Text("New task") }, singleLine = true)
        OutlinedTextField(due, { due = it }, Modifier.width(170.dp), placeholder = { Text("Due yyyy-MM-dd") }, singleLine = true)
        Box {
            // Shows the picked member's name, or "Me" while none is picked.
            TextButton(onClick = { picking = true }) { Text(assignee?.name ?: "Me") }
            DropdownMenu(expanded = picking, onDismissRequest = { picking = false }) {
                DropdownMenuItem(text = { Text("Me") }, onClick = { assignee = null; picking = false })
                team.forEach { member ->
                    DropdownMenuItem(text = { Text(member.name) }, onClick = { assignee = member; picking = false })
                }
            }
        }
        // Enabled only with a non-blank title; add checks the title again.
        IconButton(onClick = add, enabled = title.isNotBlank(), content = AddTaskIcon)
    }
}

// ── Composable lambdas ───────────────────────────────────────────────────────────────────────

/**
 * Runs in a RowScope, so icon, 6dp spacer and label sit side by side. The icon has no
 * description because the "Overview" text already names it.
 */
@Suppress("ktlint:standard:top-level-composable-function-naming")
internal val OverviewButtonContent: @Composable() (RowScope.() -> Unit) =
    {
        Icon(
            imageVector = Icons.Default.Insights,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
        )
        Spacer(
            modifier = Modifier.width(6.dp),
        )
        Text(
            text = "Overview",
            style = MaterialTheme.typography.labelMedium,
        )
    }

/**
 * The receiver is AnimatedVisibilityScope, so this only runs as AnimatedVisibility content. No
 * progress value is passed, so the bar animates indeterminately. At 2.5 dp high it stays a
 * thin strip across the full width.
 */
@Suppress("ktlint:standard:top-level-composable-function-naming")
internal val RefreshingBar: @Composable() (AnimatedVisibilityScope.() -> Unit) =
    {
        LinearProgressIndicator(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .height(2.5.dp),
            trackColor =
                MaterialTheme.colorScheme.surfaceContainerHighest,
        )
    }

/**
 * This has the same text as the later "All" lambda but is a separate instance, so editing one
 * leaves the other unchanged.
 */
@Suppress("ktlint:standard:top-level-composable-function-naming")
internal val AllStagesLabel: @Composable() (() -> Unit) =
    {
        Text(
            text = "All",
        )
    }

/**
 * These arrows show no visible text, so the content description is what accessibility services
 * announce.
 */
@Suppress("ktlint:standard:top-level-composable-function-naming")
internal val PreviousMonthIcon: @Composable() (() -> Unit) =
    {
        Icon(
            imageVector = Icons.Default.ChevronLeft,
            contentDescription = "Previous month",
        )
    }

/**
 * This pairs with the previous-month arrow, so keep both descriptions consistent if either
 * changes.
 */
@Suppress("ktlint:standard:top-level-composable-function-naming")
internal val NextMonthIcon: @Composable() (() -> Unit) =
    {
        Icon(
            imageVector = Icons.Default.ChevronRight,
            contentDescription = "Next month",
        )
    }

/**
 * onPrimaryContainer is the Material content colour for a primaryContainer surface, so this
 * text only has proper contrast on that background. The 12 × 6 dp padding sets the label's
 * chip size.
 */
@Suppress("ktlint:standard:top-level-composable-function-naming")
internal val TodayChipText: @Composable() (() -> Unit) =
    {
        Text(
            text = "Today",
            modifier =
                Modifier.padding(
                    horizontal = 12.dp,
                    vertical = 6.dp,
                ),
            color =
                MaterialTheme.colorScheme.onPrimaryContainer,
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.labelSmall,
        )
    }

/**
 * First chip of the event type row; selecting it sends a null filter.
 */
@Suppress("ktlint:standard:top-level-composable-function-naming")
internal val AllTypesLabel: @Composable() (() -> Unit) =
    {
        Text(
            text = "All",
        )
    }

/**
 * The RowScope receiver fits a row-based content slot. A second "Close" lambda further down is
 * a separate instance with identical content.
 */
@Suppress("ktlint:standard:top-level-composable-function-naming")
internal val CloseEditorText: @Composable() (RowScope.() -> Unit) =
    {
        Text(
            text = "Close",
        )
    }

/**
 * Draws nothing; it fills a slot that takes content while leaving it visually empty.
 */
@Suppress("ktlint:standard:top-level-composable-function-naming")
internal val EmptySlot: @Composable() (() -> Unit) =
    {
    }

/**
 * With a null description accessibility services skip the icon, so any label has to come from
 * the surrounding control. The primary tint replaces the default content colour.
 */
@Suppress("ktlint:standard:top-level-composable-function-naming")
internal val AddTaskIcon: @Composable() (() -> Unit) =
    {
        Icon(
            imageVector = Icons.Default.AddCircleOutline,
            contentDescription = null,
            tint =
                MaterialTheme.colorScheme.primary,
        )
    }

/**
 * The ampersands are plain characters in a Kotlin string and need no escaping.
 */
@Suppress("ktlint:standard:top-level-composable-function-naming")
internal val ExpensesButtonContent: @Composable() (RowScope.() -> Unit) =
    {
        Text(
            text = "Expenses & P&L",
        )
    }

/**
 * Label of the dialog's main button, which opens the project and then closes the dialog.
 */
@Suppress("ktlint:standard:top-level-composable-function-naming")
internal val OpenProjectButtonContent: @Composable() (RowScope.() -> Unit) =
    {
        Text(
            text = "Open Project",
        )
    }

/**
 * Used when not editing; that dismiss button closes the whole dialog, unlike CloseEditorText.
 */
@Suppress("ktlint:standard:top-level-composable-function-naming")
internal val CloseDialogText: @Composable() (RowScope.() -> Unit) =
    {
        Text(
            text = "Close",
        )
    }
