/*
 * Renders a lead's quotes and finance screen as a two-tab Compose UI that reads everything from
 * QuoteViewModel's state. QuoteScreen collects the view model's state flow, starts a load whenever
 * the lead or booking changes, and turns one-off UiEvents into snackbar text. Every tab, card and
 * dialog below only reads State and reports input back as an Action through one onAction callback,
 * so the view model owns all changes. The Quotes tab attaches a PDF, sends or saves a quote and
 * changes quote statuses. The Finance tab shows the invoice, its payments and planned
 * deliverables, and boolean flags in State open the dialogs.
 */
package com.evradex.wc.presentation.screens.quotes

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.AttachFile
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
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
import androidx.compose.material3.Slider
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.evradex.wc.platform.choosePdf
import com.evradex.wc.presentation.components.DeliverableFormDialog
import com.evradex.wc.presentation.screens.quotes.QuoteContract.Action
import com.evradex.wc.presentation.screens.quotes.QuoteContract.State
import com.evradex.wc.presentation.screens.quotes.QuoteContract.UiEvent
import com.evradex.wc.presentation.theme.WCTheme
import com.evradex.wc.shared.model.Invoice
import com.evradex.wc.shared.model.Payment
import com.evradex.wc.shared.model.PlannedDeliverable
import com.evradex.wc.shared.model.Quote
import com.evradex.wc.shared.model.QuoteStatus
import com.evradex.wc.shared.model.displayName
import com.evradex.wc.shared.model.isPhotoType
import org.koin.compose.viewmodel.koinViewModel

/**
 * A lead's quotes and, on the Finance tab, the invoice, payments and planned deliverables of its
 * booking. Opened from leads, invoices and projects.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun QuoteScreen(
    leadId: String,
    clientName: String,
    clientEmail: String,
    bookingId: String?,
    onNavigateUp: () -> Unit,
    viewModel: QuoteViewModel = koinViewModel(),
) {
    // Each state emission recomposes the whole screen, and the tabs and dialogs receive this same
    // snapshot.
    val state by viewModel.state.collectAsState()
    // Remembered so the snackbar queue survives recomposition; it is shared only with the
    // SnackbarHost below.
    val snackbar = remember { SnackbarHostState() }
    // Keyed on leadId and bookingId only, so a change of clientName or clientEmail alone does not
    // trigger a reload; the load re-runs when either key changes.
    LaunchedEffect(leadId, bookingId) {
        viewModel.onAction(Action.LoadQuotes(leadId, clientName, clientEmail, bookingId))
    }
    // The collection lives as long as this composition and this view model. showSnackbar suspends
    // until the bar is dismissed, so later events wait in the flow rather than replacing the one
    // on screen.
    LaunchedEffect(viewModel) {
        viewModel.uiEvent.collect { event -> snackbar.showSnackbar(event.message()) }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Column {
                        Text(text = "Quotes & Finance", fontWeight = FontWeight.Bold)
                        // A blank name drops the subtitle line instead of showing an empty row.
                        if (clientName.isNotBlank()) {
                            Text(
                                text = clientName,
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                        }
                    }
                },
                navigationIcon = {
                    IconButton(onClick = onNavigateUp) {
                        Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                },
            )
        },
        snackbarHost = { SnackbarHost(snackbar) },
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            // QuoteTab.entries iterates in ordinal order, so using the ordinal as the selected
            // index keeps the indicator on the matching Tab.
            PrimaryTabRow(selectedTabIndex = state.activeTab.ordinal) {
                QuoteTab.entries.forEach { tab ->
                    Tab(
                        selected = state.activeTab == tab,
                        onClick = { viewModel.onAction(Action.SwitchTab(tab)) },
                        text = { Text(if (tab == QuoteTab.QUOTES) "Quotes" else "Finance") },
                    )
                }
            }
            // Only the quote and invoice loads drive this bar; payment and deliverable loading
            // have their own flags, which only suppress the empty-list texts.
            if (state.isLoading || state.isLoadingInvoice) LinearProgressIndicator(Modifier.fillMaxWidth())
            // Each tab gets the same state and the bound onAction, so neither tab holds data of
            // its own.
            when (state.activeTab) {
                QuoteTab.QUOTES -> QuotesTab(state, viewModel::onAction)
                QuoteTab.FINANCE -> FinanceTab(state, viewModel::onAction)
            }
        }
    }

    // The dialogs sit outside the Scaffold so they overlay whichever tab is active. Each flag is
    // checked on its own, so two set flags would show two dialogs.
    if (state.showCreateInvoiceDialog) CreateInvoiceDialog(state, viewModel::onAction)
    if (state.showRecordPaymentDialog) RecordPaymentDialog(state, viewModel::onAction)
    if (state.showAdjustTotalDialog) AdjustTotalDialog(state, viewModel::onAction)
    // The deliverable form is a shared component; this screen only feeds it the new-deliverable
    // fields from State and maps each edit to its own Action.
    if (state.showAddDeliverableDialog) {
        DeliverableFormDialog(
            dialogTitle = "Plan a Deliverable",
            type = state.newDeliverableType,
            onTypeChange = { viewModel.onAction(Action.OnDeliverableTypeChange(it)) },
            title = state.newDeliverableTitle,
            onTitleChange = { viewModel.onAction(Action.OnDeliverableTitleChange(it)) },
            priority = state.newDeliverablePriority,
            onPriorityChange = { viewModel.onAction(Action.OnDeliverablePriorityChange(it)) },
            notes = state.newDeliverableNotes,
            onNotesChange = { viewModel.onAction(Action.OnDeliverableNotesChange(it)) },
            isSaving = state.isSavingDeliverable,
            onSave = { viewModel.onAction(Action.SaveDeliverable) },
            onDismiss = { viewModel.onAction(Action.DismissAddDeliverableDialog) },
            historyTitles = { isPhoto -> state.plannedDeliverables.filter { it.type.isPhotoType() == isPhoto }.map { it.title } },
        )
    }
}

/**
 * Maps each UiEvent to snackbar text. The when is exhaustive over the sealed events, so adding an
 * event fails to compile until it gets a message here.
 */
private fun UiEvent.message(): String = when (this) {
    is UiEvent.ShowError -> message
    is UiEvent.QuoteSent -> "Quote sent to $email"
    UiEvent.QuoteSavedNoEmail -> "Quote saved. The lead has no e-mail, so nothing was sent."
    UiEvent.QuoteAccepted -> "Quote accepted, the lead is marked as won"
    UiEvent.QuoteAcceptedOnly -> "Quote accepted"
    UiEvent.PaymentSetupCreated -> "Invoice set up"
    is UiEvent.PaymentRecorded -> when {
        receiptSent -> "Payment recorded, receipt sent"
        requestedReceipt -> "Payment recorded, but the receipt could not be sent"
        else -> "Payment recorded"
    }
    UiEvent.InvoiceTotalUpdated -> "Invoice total updated"
}

// ── Quotes tab ───────────────────────────────────────────────────────────────

@Composable
private fun QuotesTab(state: State, onAction: (Action) -> Unit) {
    // One scrolling list: the new-quote card, a heading, an optional error, then either the empty
    // text or the quote rows.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        item { NewQuoteCard(state, onAction) }
        item {
            Text(
                text = "Quotes",
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier.padding(top = 8.dp),
            )
        }
        // The error appears as its own list item above the quotes, so it scrolls with them.
        state.error?.let { item { Text(text = it, color = MaterialTheme.colorScheme.error) } }
        // Hidden while loading so the empty text does not flash before the first result arrives.
        if (state.quotes.isEmpty() && !state.isLoading) {
            item { Text(text = "No quotes yet", color = MaterialTheme.colorScheme.onSurfaceVariant) }
        }
        // LazyColumn requires distinct keys, so quote ids must be unique in the list. Each row's
        // status choice is turned into UpdateStatus for that quote's id.
        items(state.quotes, key = { it.id }) { quote ->
            QuoteRow(quote) { status, winLead -> onAction(Action.UpdateStatus(quote.id, status, winLead)) }
        }
    }
}

@Composable
private fun NewQuoteCard(state: State, onAction: (Action) -> Unit) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Text(text = "New quote", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
            // The hint and the button label both switch on a blank client e-mail, so they always
            // agree on whether the quote is sent or only saved.
            Text(
                text = if (state.clientEmail.isBlank()) "No client e-mail: the quote is saved without sending."
                else "To: ${state.clientEmail}",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                // choosePdf returning null means nothing was chosen and no action is sent. The
                // file's path, name and full contents are passed together in one AttachPdf.
                OutlinedButton(onClick = {
                    // The chooser stays here, so the view model only ever receives a path and bytes.
                    choosePdf()?.let { onAction(Action.AttachPdf(it.absolutePath, it.name, it.readBytes())) }
                }) {
                    Icon(imageVector = Icons.Default.AttachFile, contentDescription = null)
                    Spacer(Modifier.width(6.dp))
                    Text("Attach PDF")
                }
                Spacer(Modifier.width(12.dp))
                // selectedFileName being null is what marks "no file"; a name is drawn in the
                // normal text colour.
                Text(
                    text = state.selectedFileName ?: "No file attached",
                    style = MaterialTheme.typography.bodyMedium,
                    color = if (state.selectedFileName == null) MaterialTheme.colorScheme.onSurfaceVariant
                    else MaterialTheme.colorScheme.onSurface,
                )
            }
            OutlinedTextField(
                value = state.notesInput,
                onValueChange = { onAction(Action.OnNotesChange(it)) },
                label = { Text("Notes (optional)") },
                maxLines = 3,
                modifier = Modifier.fillMaxWidth(),
            )
            // Enabled only once file bytes are in state and no send is running, which blocks
            // double submits while isSending is true.
            Button(
                onClick = { onAction(Action.SendQuote) },
                enabled = state.selectedFileBytes != null && !state.isSending,
            ) {
                // The spinner replaces the send icon for the duration of isSending, so the button
                // keeps its size.
                if (state.isSending) {
                    CircularProgressIndicator(modifier = Modifier.width(18.dp), strokeWidth = 2.dp)
                } else {
                    Icon(imageVector = Icons.AutoMirrored.Filled.Send, contentDescription = null)
                }
                Spacer(Modifier.width(6.dp))
                Text(if (state.clientEmail.isBlank()) "Save Quote" else "Send Quote")
            }
        }
    }
}

@Composable
private fun QuoteRow(quote: Quote, onStatus: (QuoteStatus, Boolean) -> Unit) {
    // Menu visibility is local UI state per row and is never reported to the view model.
    var menuOpen by remember { mutableStateOf(false) }
    Card(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Text(text = quote.fileName, fontWeight = FontWeight.SemiBold)
                // Takes the first ten characters of createdAt and either the e-mail or "not
                // e-mailed". Blank parts are filtered out so an empty createdAt leaves no stray
                // separator, e.g. only "not e-mailed".
                Text(
                    text = listOf(quote.createdAt.take(10), quote.clientEmail.ifBlank { "not e-mailed" })
                        .filter { it.isNotBlank() }.joinToString(" · "),
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                quote.notes?.let { Text(text = it, style = MaterialTheme.typography.bodySmall) }
            }
            // The badge shows the quote's current status; the menu next to it can move it to any
            // status.
            StatusBadge(quote.status)
            Box {
                IconButton(onClick = { menuOpen = true }) {
                    Icon(imageVector = Icons.Default.MoreVert, contentDescription = "Set status")
                }
                DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
                    // This choice and "Accept only" both set ACCEPTED and differ only in the
                    // Boolean passed to onStatus, which QuotesTab forwards as the winLead flag.
                    DropdownMenuItem(
                        text = { Text("Accept and mark lead won") },
                        onClick = { menuOpen = false; onStatus(QuoteStatus.ACCEPTED, true) },
                    )
                    DropdownMenuItem(
                        text = { Text("Accept only") },
                        onClick = { menuOpen = false; onStatus(QuoteStatus.ACCEPTED, false) },
                    )
                    DropdownMenuItem(
                        text = { Text("Reject") },
                        onClick = { menuOpen = false; onStatus(QuoteStatus.REJECTED, false) },
                    )
                    DropdownMenuItem(
                        text = { Text("Back to sent") },
                        onClick = { menuOpen = false; onStatus(QuoteStatus.SENT, false) },
                    )
                }
            }
        }
    }
}

@Composable
private fun StatusBadge(status: QuoteStatus) {
    // Exhaustive over QuoteStatus, so a new status fails to compile until it has a colour.
    val color = when (status) {
        QuoteStatus.SENT -> WCTheme.colors.quoteSent
        QuoteStatus.ACCEPTED -> WCTheme.colors.quoteAccepted
        QuoteStatus.REJECTED -> WCTheme.colors.quoteRejected
    }
    // The background is the status colour at 15% alpha, with the text in the full colour.
    Surface(shape = RoundedCornerShape(4.dp), color = color.copy(alpha = 0.15f)) {
        Text(
            text = status.name.lowercase().replaceFirstChar { it.uppercase() },
            color = color,
            style = MaterialTheme.typography.labelMedium,
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
        )
    }
}

// ── Finance tab ──────────────────────────────────────────────────────────────

@Composable
private fun FinanceTab(state: State, onAction: (Action) -> Unit) {
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The first item is either the set-up card or the invoice summary, depending on whether
        // state holds an invoice.
        item {
            val invoice = state.invoice
            if (invoice == null) NoInvoiceCard(state, onAction) else InvoiceSummaryCard(invoice, onAction)
        }
        // Payments are tied to an invoice, so their heading and rows appear only once one exists.
        if (state.invoice != null) {
            item { SectionTitle("Payments") }
            // Hidden while payments load so "No payments yet" does not flash.
            if (state.payments.isEmpty() && !state.isLoadingPayments) {
                item { Text(text = "No payments yet", color = MaterialTheme.colorScheme.onSurfaceVariant) }
            }
            items(state.payments, key = { it.id }) { PaymentRow(it) }
        }
        // Planned deliverables show with or without an invoice, and Add only opens the dialog
        // through state.
        item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                SectionTitle("Planned deliverables")
                Spacer(Modifier.weight(1f))
                TextButton(onClick = { onAction(Action.ShowAddDeliverableDialog) }) {
                    Icon(imageVector = Icons.Default.Add, contentDescription = null)
                    Spacer(Modifier.width(4.dp))
                    Text("Add")
                }
            }
        }
        if (state.plannedDeliverables.isEmpty() && !state.isLoadingPlanned) {
            item { Text(text = "Nothing planned yet", color = MaterialTheme.colorScheme.onSurfaceVariant) }
        }
        // Keyed by id like the other lists. Delete sends the deliverable's id, and the row itself
        // does not ask for confirmation.
        items(state.plannedDeliverables, key = { it.id }) { d ->
            PlannedRow(d) { onAction(Action.DeletePlannedDeliverable(d.id)) }
        }
    }
}

@Composable
private fun SectionTitle(text: String) {
    Text(
        text = text,
        style = MaterialTheme.typography.titleMedium,
        fontWeight = FontWeight.SemiBold,
        modifier = Modifier.padding(top = 8.dp),
    )
}

@Composable
private fun NoInvoiceCard(state: State, onAction: (Action) -> Unit) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(text = "No invoice yet", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
            // The hint switches on isWon; when isWon is false it says that setting up the invoice
            // also creates the lead's booking.
            Text(
                text = if (state.isWon) "Set up the invoice to start recording payments."
                else "Setting up the invoice also creates this lead's booking.",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            Button(onClick = { onAction(Action.ShowCreateInvoiceDialog) }) { Text("Set up invoice") }
        }
    }
}

@Composable
private fun InvoiceSummaryCard(invoice: Invoice, onAction: (Action) -> Unit) {
    // The balance is derived here and not stored: e.g. total 50000 and paid 20000 give 30000 due.
    val balance = invoice.totalAmount - invoice.amountPaid
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(text = "Invoice", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
            Figure("Total", money(invoice.totalAmount))
            Figure("Advance (${invoice.advancePercentage}%)", money(invoice.depositAmount))
            Figure("Paid", money(invoice.amountPaid), WCTheme.colors.success)
            HorizontalDivider()
            // Any positive balance is shown in the warning colour. Zero or a negative balance,
            // when more than the total has been paid, shows in the success colour.
            Figure("Balance due", money(balance), if (balance > 0) WCTheme.colors.warning else WCTheme.colors.success)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.padding(top = 4.dp)) {
                OutlinedButton(onClick = { onAction(Action.ShowAdjustTotalDialog) }) { Text("Adjust total") }
                // Recording is disabled once the balance is zero or below, so a fully paid invoice
                // cannot take further payments from this card.
                Button(onClick = { onAction(Action.ShowRecordPaymentDialog) }, enabled = balance > 0) { Text("Record payment") }
            }
        }
    }
}

@Composable
private fun Figure(label: String, value: String, color: Color = Color.Unspecified) {
    Row(modifier = Modifier.fillMaxWidth()) {
        Text(text = label, modifier = Modifier.weight(1f), color = MaterialTheme.colorScheme.onSurfaceVariant)
        Text(text = value, fontWeight = FontWeight.SemiBold, color = color)
    }
}

@Composable
private fun PaymentRow(payment: Payment) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Text(text = payment.paymentType, fontWeight = FontWeight.SemiBold)
                Text(
                    text = payment.paymentDate + if (payment.receiptSent) " · receipt sent" else "",
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                payment.notes?.let { Text(text = it, style = MaterialTheme.typography.bodySmall) }
            }
            Text(text = money(payment.amount), fontWeight = FontWeight.SemiBold, color = WCTheme.colors.success)
        }
    }
}

@Composable
private fun PlannedRow(deliverable: PlannedDeliverable, onDelete: () -> Unit) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Text(text = deliverable.title, fontWeight = FontWeight.SemiBold)
                // Type and priority are both shown through their displayName extensions, joined
                // with a middle dot.
                Text(
                    text = deliverable.type.displayName() + " · " + deliverable.priority.displayName(),
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                deliverable.notes?.let { Text(text = it, style = MaterialTheme.typography.bodySmall) }
            }
            IconButton(onClick = onDelete) {
                Icon(imageVector = Icons.Default.Delete, contentDescription = "Delete")
            }
        }
    }
}

// ── Dialogs ──────────────────────────────────────────────────────────────────

@Composable
private fun CreateInvoiceDialog(state: State, onAction: (Action) -> Unit) {
    // Parsed on every recomposition. A null result both hides the advance amount and disables
    // Create.
    val total = parseAmount(state.invoiceTotalInput)
    AlertDialog(
        onDismissRequest = { onAction(Action.DismissCreateInvoiceDialog) },
        title = { Text("Set up invoice", fontWeight = FontWeight.Bold) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                AmountField(state.invoiceTotalInput, "Total (₹)") { onAction(Action.OnInvoiceTotalChange(it)) }
                // The advance is total × percent / 100, e.g. 50000 at 25% gives "= ₹12,500.00".
                // The amount is omitted while the total does not parse.
                Text("Advance: ${state.invoiceAdvancePercent}%" +
                    (total?.let { " = " + money(it * state.invoiceAdvancePercent / 100.0) } ?: ""))
                // Over 0 to 100 with 19 steps the slider has 21 stops, one every 5%. onValueChange
                // also rounds down to a multiple of 5, e.g. 37.4 becomes 35, so state only ever
                // holds those values.
                Slider(
                    value = state.invoiceAdvancePercent.toFloat(),
                    onValueChange = { onAction(Action.OnInvoiceAdvancePercentChange((it / 5).toInt() * 5)) },
                    valueRange = 0f..100f,
                    steps = 19,
                )
            }
        },
        confirmButton = {
            Button(
                onClick = { onAction(Action.CreateInvoice) },
                enabled = total != null && !state.isCreatingInvoice,
            ) { Text("Create") }
        },
        dismissButton = { TextButton(onClick = { onAction(Action.DismissCreateInvoiceDialog) }) { Text("Cancel") } },
    )
}

@Composable
private fun RecordPaymentDialog(state: State, onAction: (Action) -> Unit) {
    // Only a parseable amount enables Record; the amount is not compared against the balance here.
    val amount = parseAmount(state.recordPaymentAmountInput)
    // A blank type goes out as "Partial", so that chip shows as chosen until another is picked.
    val type = state.recordPaymentType.ifBlank { "Partial" }
    AlertDialog(
        onDismissRequest = { onAction(Action.DismissRecordPaymentDialog) },
        title = { Text("Record payment", fontWeight = FontWeight.Bold) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                // The balance line is shown only while an invoice is loaded and uses the same
                // total minus paid as the summary card.
                state.invoice?.let {
                    Text(
                        text = "Balance due: " + money(it.totalAmount - it.amountPaid),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                AmountField(state.recordPaymentAmountInput, "Amount (₹)") { onAction(Action.OnRecordPaymentAmountChange(it)) }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Chips come from state, and the match ignores case, so "partial" still
                    // selects the "Partial" chip.
                    state.paymentTypeOptions.forEach { option ->
                        FilterChip(
                            selected = option.equals(type, ignoreCase = true),
                            onClick = { onAction(Action.OnRecordPaymentTypeChange(option)) },
                            label = { Text(option) },
                        )
                    }
                }
                OutlinedTextField(
                    value = state.recordPaymentNote,
                    onValueChange = { onAction(Action.OnRecordPaymentNoteChange(it)) },
                    label = { Text("Note (optional)") },
                    modifier = Modifier.fillMaxWidth(),
                )
                // The checkbox value goes to the view model, and the PaymentRecorded event later
                // reports whether a requested receipt was actually sent.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Checkbox(
                        checked = state.recordPaymentSendReceipt,
                        onCheckedChange = { onAction(Action.OnRecordPaymentSendReceiptChange(it)) },
                    )
                    Text("E-mail a receipt to the client")
                }
            }
        },
        confirmButton = {
            Button(
                onClick = { onAction(Action.RecordPayment) },
                enabled = amount != null && !state.isRecordingPayment,
            ) { Text("Record") }
        },
        dismissButton = { TextButton(onClick = { onAction(Action.DismissRecordPaymentDialog) }) { Text("Cancel") } },
    )
}

@Composable
private fun AdjustTotalDialog(state: State, onAction: (Action) -> Unit) {
    AlertDialog(
        onDismissRequest = { onAction(Action.DismissAdjustTotalDialog) },
        title = { Text("Adjust invoice total", fontWeight = FontWeight.Bold) },
        text = { AmountField(state.adjustTotalInput, "New total (₹)") { onAction(Action.OnAdjustTotalChange(it)) } },
        confirmButton = {
            Button(
                onClick = { onAction(Action.SaveAdjustTotal) },
                enabled = parseAmount(state.adjustTotalInput) != null && !state.isAdjustingTotal,
            ) { Text("Save") }
        },
        dismissButton = { TextButton(onClick = { onAction(Action.DismissAdjustTotalDialog) }) { Text("Cancel") } },
    )
}

@Composable
private fun AmountField(value: String, label: String, onChange: (String) -> Unit) {
    // A blank field is not flagged, so an empty dialog opens without an error. Only non-blank text
    // that parseAmount rejects turns the field red and shows the hint.
    val invalid = value.isNotBlank() && parseAmount(value) == null
    OutlinedTextField(
        value = value,
        onValueChange = onChange,
        label = { Text(label) },
        singleLine = true,
        isError = invalid,
        supportingText = if (invalid) {
            { Text("Enter an amount above zero") }
        } else null,
        modifier = Modifier.fillMaxWidth(),
    )
}

/**
 * Uses the default locale with grouping and two decimals, e.g. 1234.5 gives "₹1,234.50" in an
 * English locale; the rupee sign is always prefixed.
 */
private fun money(value: Double): String = "₹" + String.format("%,.2f", value)
