/*
 * Shows the invoice list held by InvoiceViewModel. The screen collects the ViewModel's state,
 * turns the search text and the year and month menus into InvoiceAction calls, and lists
 * state.filteredInvoices under a count and money summary. Each row finds its booking by the
 * invoice's bookingId, then the lead by that booking's leadId, from lists the ViewModel loaded
 * beside the invoices. InvoiceCard shows the client, reference, event and balance, and can be
 * clicked only when a booking was found. FilterMenu, monthName and money are private helpers used
 * by the header and the rows.
 */
package com.evradex.wc.presentation.screens.invoices

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ReceiptLong
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Card
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.evradex.wc.presentation.theme.WCTheme
import com.evradex.wc.shared.model.Booking
import com.evradex.wc.shared.model.Invoice
import com.evradex.wc.shared.model.Lead
import kotlinx.datetime.Month
import org.koin.compose.viewmodel.koinViewModel

/**
 * Every invoice of the team with its booking and client; search and year/month filters narrow
 * the list. A row opens that client's quotes and finance page ([onGenerate]: lead id, booking id,
 * client name, client e-mail); the top bar opens the transactions.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun InvoiceScreen(
    onBack: () -> Unit,
    onGenerate: (leadId: String, bookingId: String, clientName: String, clientEmail: String) -> Unit,
    onTransactions: () -> Unit,
    viewModel: InvoiceViewModel = koinViewModel(),
) {
    // The State holder is kept as well as its current value; the row content below reads bookings
    // and leads through it, not through the captured state.
    val stateDelegate = viewModel.state.collectAsState()
    val state = stateDelegate.value
    // Remembered so the same snackbar host survives recomposition; it is handed to the event
    // collector below.
    val snackbarState = remember { SnackbarHostState() }
    // Keyed on the ViewModel, so collection starts once and stops only when the screen leaves
    // composition or the instance changes; uiEvent has no replay, so only events emitted while
    // this runs are seen.
    LaunchedEffect(viewModel) { viewModel.uiEvent.collect(InvoiceUiEventCollector(snackbarState)) }
    // Search and both filters are already applied here; the summary line and the list use this,
    // while the empty-state check also looks at the unfiltered state.invoices.
    val filtered = state.filteredInvoices

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(text = "Invoices", fontWeight = FontWeight.Bold) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                },
                actions = {
                    IconButton(onClick = onTransactions, content = InvoiceScreenSlots.transactionsIcon)
                    IconButton(onClick = { viewModel.onAction(InvoiceAction.LoadInvoices) }) {
                        Icon(imageVector = Icons.Default.Refresh, contentDescription = "Refresh")
                    }
                },
            )
        },
        snackbarHost = { SnackbarHost(snackbarState) },
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                OutlinedTextField(
                    value = state.searchQuery,
                    onValueChange = { viewModel.onAction(InvoiceAction.OnSearchQueryChange(it)) },
                    placeholder = { Text("Search client, event or location") },
                    leadingIcon = { Icon(imageVector = Icons.Default.Search, contentDescription = null) },
                    singleLine = true,
                    modifier = Modifier.weight(1f),
                )
                // Years come from state.years, each labelled with its own number; a null selection
                // is the all-years choice.
                FilterMenu(
                    allLabel = "All years",
                    options = state.years.map { it to it.toString() },
                    selected = state.selectedYear,
                    onSelect = { viewModel.onAction(InvoiceAction.OnSelectYear(it)) },
                )
                // Months are offered as numbers 1 to 12 labelled by name, e.g. 3 shows as March,
                // whichever years the invoices span.
                FilterMenu(
                    allLabel = "All months",
                    options = (1..12).map { it to monthName(it) },
                    selected = state.selectedMonth,
                    onSelect = { viewModel.onAction(InvoiceAction.OnSelectMonth(it)) },
                )
            }
            // The ViewModel sets isLoading only while a load starts with no invoices and
            // isRefreshing for later reloads, so one bar serves both.
            if (state.isLoading || state.isRefreshing) LinearProgressIndicator(Modifier.fillMaxWidth())
            // Sums cover only the filtered invoices, e.g. invoices of 1000 and 500 with 400 paid
            // give 2 invoice(s) · total ₹1,500.00 · paid ₹400.00 under an English locale.
            if (filtered.isNotEmpty()) {
                Text(
                    text = "${filtered.size} invoice(s) · total ${money(filtered.sumOf { it.totalAmount })}" +
                        " · paid ${money(filtered.sumOf { it.amountPaid })}",
                    style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    modifier = Modifier.padding(horizontal = 16.dp),
                )
            }
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // While the first load runs neither message shows, only the bar. After it, an
                // empty load gives the message with the icon, and a filter that leaves nothing
                // gives the plain one.
                if (!state.isLoading && state.invoices.isEmpty()) {
                    item { EmptyState("No invoices yet", true) }
                } else if (!state.isLoading && filtered.isEmpty()) {
                    item(content = InvoiceScreenSlots.noMatchingInvoicesItem)
                }
                // Invoice ids are item keys, so they must be unique within the filtered list,
                // because Compose rejects a repeated key at runtime; keys also keep each row's
                // remembered action with its invoice when the list reorders.
                items(filtered, key = { it.id }) { invoice ->
                    // Booking of this invoice, and the lead behind that booking
                    val booking: Booking? = stateDelegate.value.bookings.find { it.id == invoice.bookingId }

                    // find returns the first match, so duplicate ids resolve to the earliest entry. Lead is null
                    // when no booking matches.
                    val lead: Lead? = booking?.let { b ->
                        stateDelegate.value.leads.find { it.id == b.leadId }
                    }

                    // Cached click action, rebuilt only when one of its captured values changes
                    val action = remember(booking, onGenerate, invoice, lead) {
                        ViewQuoteFinanceAction(
                            booking = booking,
                            onViewQuoteFinance = onGenerate,
                            invoice = invoice,
                            lead = lead,
                        )
                    }

                    // The card gets the booking and lead found above, so it does not search the
                    // lists itself.
                    InvoiceCard(
                        invoice          = invoice,
                        booking          = booking,
                        lead             = lead,
                        onViewQuoteFinance = action,
                    )
                }
            }
        }
    }
}

// Renders one invoice row together with its booking and the booking's lead.
@Composable
fun InvoiceCard(invoice: Invoice, booking: Booking?, lead: Lead?, onViewQuoteFinance: () -> Unit) {
    // Positive while money is still owed; zero or negative when paid in full or overpaid, e.g.
    // 1000 total with 400 paid leaves 600 due.
    val balance = invoice.totalAmount - invoice.amountPaid
    // Without its booking the row has nowhere to open, so it stays disabled.
    Card(onClick = onViewQuoteFinance, enabled = booking != null, modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                // Prefers the lead's name, then the client name stored on the booking, then a
                // placeholder when neither exists.
                Text(
                    text = lead?.fullName ?: booking?.clientName ?: "Unknown client",
                    fontWeight = FontWeight.SemiBold,
                )
                // listOfNotNull drops what the booking lacks, and a blank location is dropped too,
                // so separators never double up; with no booking only the reference remains, e.g.
                // an id starting abcdef12 gives INV-ABCDEF12.
                Text(
                    text = listOfNotNull(
                        "INV-" + invoice.id.take(8).uppercase(),
                        booking?.eventType,
                        booking?.eventDate,
                        booking?.location?.takeIf { it.isNotBlank() },
                    ).joinToString(" · "),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                // take(10) keeps the first ten characters, the yyyy-MM-dd part when createdAt is
                // an ISO timestamp; a shorter string is shown whole.
                Text(
                    text = "Raised " + invoice.createdAt.take(10),
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            Column(horizontalAlignment = Alignment.End, verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Text(text = money(invoice.totalAmount), fontWeight = FontWeight.Bold)
                Text(
                    text = "Paid " + money(invoice.amountPaid),
                    style = MaterialTheme.typography.bodySmall,
                    color = WCTheme.colors.success,
                )
                // Uses the same balance: above zero shows the amount due in the warning colour,
                // anything else reads Paid in full in the success colour.
                Text(
                    text = if (balance > 0) "Due " + money(balance) else "Paid in full",
                    style = MaterialTheme.typography.labelMedium,
                    color = if (balance > 0) WCTheme.colors.warning else WCTheme.colors.success,
                )
            }
        }
    }
}

/** A centred message for an empty list, with a receipt icon above it when [showIcon]. */
@Composable
fun EmptyState(message: String, showIcon: Boolean) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(vertical = 48.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        if (showIcon) {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ReceiptLong,
                contentDescription = null,
                modifier = Modifier.size(48.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        Text(text = message, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

/** A drop-down filter: [allLabel] (null) or one of [options]. */
@Composable
private fun FilterMenu(allLabel: String, options: List<Pair<Int, String>>, selected: Int?, onSelect: (Int?) -> Unit) {
    // The open flag lives only in this composable, so the year and month menus each keep their
    // own.
    var open by remember { mutableStateOf(false) }
    Box {
        OutlinedButton(onClick = { open = true }) {
            // Shows the label of the option whose value equals selected; null, or a value not
            // among the options, falls back to allLabel, e.g. selected 3 in the month menu shows
            // March.
            Text(options.firstOrNull { it.first == selected }?.second ?: allLabel)
            Icon(imageVector = Icons.Default.ArrowDropDown, contentDescription = null)
        }
        DropdownMenu(expanded = open, onDismissRequest = { open = false }) {
            // Every entry closes the menu before reporting; the all entry reports null, which the
            // ViewModel stores as the selection.
            DropdownMenuItem(text = { Text(allLabel) }, onClick = { open = false; onSelect(null) })
            options.forEach { (value, label) ->
                DropdownMenuItem(text = { Text(label) }, onClick = { open = false; onSelect(value) })
            }
        }
    }
}

/**
 * Month(month) accepts 1 to 12, and the name is lower-cased and then capitalised, so 1 gives
 * January.
 */
private fun monthName(month: Int): String = Month(month).name.lowercase().replaceFirstChar { it.uppercase() }

/**
 * String.format follows the default locale for grouping and the decimal mark; %,.2f groups
 * thousands and keeps two decimals, e.g. 1234.5 gives ₹1,234.50 under an English locale.
 */
private fun money(value: Double): String = "₹" + String.format("%,.2f", value)
