/*
 * Draws the transactions list from TransactionsViewModel's state: a totals row, filter chips, a
 * progress bar and error text, then one card per transaction in state.visible. The screen only
 * reads state and sends actions back: Load from the refresh button and SetFilter from a chip.
 * Which rows are visible and the totals come from the state, not from anything computed here. Each
 * row gets its icon, colours and signed amount from txnVisual, and every amount is formatted by
 * money.
 */
package com.evradex.wc.presentation.screens.transactions

import androidx.compose.foundation.background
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.evradex.wc.presentation.theme.WCTheme
import com.evradex.wc.shared.model.Transaction
import com.evradex.wc.shared.model.TransactionDirection
import com.evradex.wc.shared.model.TransactionKind
import com.evradex.wc.shared.model.TransactionStatus
import org.koin.compose.viewmodel.koinViewModel

/**
 * The cash book: every payment in and expense out, newest first, with the totals in and out and
 * an ALL / IN / OUT filter.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TransactionsScreen(
    onBack: () -> Unit,
    viewModel: TransactionsViewModel = koinViewModel(),
) {
    // collectAsState recomposes the screen on each new state value.
    val state by viewModel.state.collectAsState()
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(text = "Transactions", fontWeight = FontWeight.Bold) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                },
                actions = {
                    IconButton(onClick = { viewModel.onAction(TransactionsAction.Load) }) {
                        // Tapping refresh sends TransactionsAction.Load to the view model.
                        Icon(imageVector = Icons.Default.Refresh, contentDescription = "Refresh")
                    }
                },
            )
        },
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The totals are a list item, so they scroll away with the rows instead of staying
            // fixed above them.
            item { Totals(state) }
            item {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // One chip for each TxnFilter entry, in declaration order. The label
                    // lowercases the name and then capitalises its first letter, so OUT shows as
                    // "Out".
                    TxnFilter.entries.forEach { filter ->
                        FilterChip(
                            selected = state.filter == filter,
                            onClick = { viewModel.onAction(TransactionsAction.SetFilter(filter)) },
                            label = { Text(filter.name.lowercase().replaceFirstChar { it.uppercase() }) },
                        )
                    }
                }
            }
            // The progress bar and the error text sit between the filters and the rows, and both
            // can show at once.
            if (state.isLoading) item { LinearProgressIndicator(Modifier.fillMaxWidth()) }
            state.error?.let { item { Text(text = it, color = MaterialTheme.colorScheme.error) } }
            // The empty message appears only when not loading, so a first load shows the bar
            // instead. The check uses visible, so a filter that hides every row also shows it.
            if (state.visible.isEmpty() && !state.isLoading) {
                item {
                    Text(
                        text = "No transactions",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        modifier = Modifier.padding(vertical = 24.dp),
                    )
                }
            }
            // Rows are keyed by transaction id so each row stays tied to its transaction when the
            // list is filtered or refreshed; ids must be unique, since LazyColumn throws on a
            // repeated key.
            items(state.visible, key = { it.id }) { TxnRow(it) }
        }
    }
}

@Composable
private fun Totals(state: TransactionsState) {
    // weight(1f) on each card splits the row's width equally among the three.
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.fillMaxWidth()) {
        TotalCard("Money in", money(state.totalIn), WCTheme.colors.success, Modifier.weight(1f))
        TotalCard("Money out", money(state.totalOut), MaterialTheme.colorScheme.error, Modifier.weight(1f))
        // Net is in minus out. For example, 1500 in and 2000 out gives -500, shown as ₹-500.00 in
        // the error colour; zero or more shows in the success colour.
        val net = state.totalIn - state.totalOut
        TotalCard("Net", money(net), if (net >= 0) WCTheme.colors.success else MaterialTheme.colorScheme.error, Modifier.weight(1f))
    }
}

/**
 * A label above a bold value, with only the value taking the given colour.
 */
@Composable
private fun TotalCard(label: String, value: String, color: Color, modifier: Modifier) {
    Card(modifier = modifier) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(text = label, style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
            Text(text = value, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold, color = color)
        }
    }
}

@Composable
private fun TxnRow(txn: Transaction) {
    // Resolved once per row and used by the icon circle and the amount text.
    val visual = txnVisual(txn)
    Card(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // A 36dp circle filled with the container colour, with a 20dp tinted icon centred in
            // it.
            Box(
                modifier = Modifier.size(36.dp).background(visual.container, CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                // Screen readers skip the icon; the signed amount text carries the direction.
                Icon(imageVector = visual.icon, contentDescription = null, tint = visual.iconTint, modifier = Modifier.size(20.dp))
            }
            // weight(1f) gives the middle column the leftover width, keeping the amount column at
            // the end.
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Text(text = txn.clientName, fontWeight = FontWeight.SemiBold)
                Text(text = txn.reference, style = MaterialTheme.typography.bodySmall)
                // Joins date, creator name and note with " · ", skipping any that are null; a row
                // with only a date shows just the date.
                Text(
                    text = listOfNotNull(txn.date, txn.createdByName, txn.note).joinToString(" · "),
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            Column(horizontalAlignment = Alignment.End) {
                Text(text = visual.amountText, fontWeight = FontWeight.Bold, color = visual.amountColor)
                // A status line appears only when the transaction is not completed: pending uses
                // the pending colour, and any other status uses the cancelled colour.
                if (txn.status != TransactionStatus.COMPLETED) {
                    Text(
                        text = txn.status.name.lowercase(),
                        style = MaterialTheme.typography.labelSmall,
                        color = if (txn.status == TransactionStatus.PENDING) WCTheme.colors.txnPending else WCTheme.colors.txnCancelled,
                    )
                }
            }
        }
    }
}

/**
 * File-private bundle of icon, colours and amount text used together for one transaction.
 */
private data class TxnVisual(
    val icon: ImageVector,
    val container: Color,
    val iconTint: Color,
    val amountColor: Color,
    val amountText: String
)

/** Money in is green with a plus, money out red with a minus; adjustments stay neutral. */
@Composable
private fun txnVisual(txn: Transaction): TxnVisual = when {
    /**
     * Order matters. An adjustment is matched first, so it stays neutral and unsigned whatever its
     * direction. After that, CREDIT is money in, and any other direction is shown as money out.
     */
    txn.kind == TransactionKind.ADJUSTMENT -> TxnVisual(
        Icons.Default.SwapHoriz, MaterialTheme.colorScheme.surfaceVariant, MaterialTheme.colorScheme.onSurfaceVariant,
        MaterialTheme.colorScheme.onSurfaceVariant, money(txn.amount),
    )
    txn.direction == TransactionDirection.CREDIT -> TxnVisual(
        Icons.Default.ArrowDownward, WCTheme.colors.successContainer, WCTheme.colors.success,
        WCTheme.colors.success, "+ " + money(txn.amount),
    )
    else -> TxnVisual(
        Icons.Default.ArrowUpward, MaterialTheme.colorScheme.errorContainer, MaterialTheme.colorScheme.error,
        MaterialTheme.colorScheme.error, "− " + money(txn.amount),
    )
}

/**
 * Rupee sign plus two decimals with grouping, such as 1234567.5 to ₹1,234,567.50 in an English
 * locale. String.format uses the device's default locale, so the separators follow it. A negative
 * value keeps its own minus sign.
 */
private fun money(value: Double): String = "₹" + String.format("%,.2f", value)
