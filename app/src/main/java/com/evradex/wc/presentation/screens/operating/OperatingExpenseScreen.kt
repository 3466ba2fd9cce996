package com.evradex.wc.presentation.screens.operating

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ReceiptLong
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuAnchorType
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.evradex.wc.shared.model.CreateOperatingExpenseRequest
import com.evradex.wc.shared.model.OPERATING_EXPENSE_CATEGORIES
import com.evradex.wc.shared.model.OperatingExpense
import kotlinx.datetime.LocalDate
import kotlinx.datetime.Month
import kotlinx.datetime.TimeZone
import kotlinx.datetime.todayIn
import org.koin.compose.viewmodel.koinViewModel
import kotlin.time.Clock

/**
 * The company's overheads for one month: move between months, add, delete, and copy last month's
 * into the month shown.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OperatingExpenseScreen(
    onNavigateUp: () -> Unit,
    viewModel: OperatingExpenseViewModel = koinViewModel(),
) {
    val state by viewModel.state.collectAsState()
    val snackbar = remember { SnackbarHostState() }
    LaunchedEffect(viewModel) {
        viewModel.uiEvent.collect { event ->
            when (event) {
                is OperatingExpenseUiEvent.ShowSnackbar -> snackbar.showSnackbar(event.message)
            }
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        text = "Operating Expenses",
                        fontWeight = FontWeight.Bold,
                    )
                },
                navigationIcon = {
                    IconButton(onClick = onNavigateUp) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = "Back",
                        )
                    }
                },
            )
        },
        floatingActionButton = {
            FloatingActionButton(
                onClick = { viewModel.onAction(OperatingExpenseAction.ShowAddDialog) },
                content = AddIcon,
            )
        },
        snackbarHost = { SnackbarHost(snackbar) },
    ) { padding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(space = 8.dp),
        ) {
            item { MonthBar(state, viewModel::onAction) }
            item(content = OverheadsNote)
            if (state.isLoading) item { LinearProgressIndicator(Modifier.fillMaxWidth()) }
            if (state.expenses.isEmpty()) {
                if (!state.isLoading) item(content = EmptyMonth)
            } else {
                items(state.expenses, key = { it.id }) { expense ->
                    ExpenseRow(expense) { viewModel.onAction(OperatingExpenseAction.Delete(expense.id)) }
                }
            }
        }
    }

    if (state.showAddDialog) {
        AddExpenseDialog(
            year = state.selectedYear,
            month = state.selectedMonth,
            isSaving = state.isSaving,
            onSave = { viewModel.onAction(OperatingExpenseAction.Save(it)) },
            onDismiss = { viewModel.onAction(OperatingExpenseAction.HideAddDialog) },
        )
    }
}

@Composable
private fun MonthBar(state: OperatingExpenseState, onAction: (OperatingExpenseAction) -> Unit) {
    // January wraps to December of the previous year, and December on to January of the next.
    val prevMonth = if (state.selectedMonth == 1) 12 else state.selectedMonth - 1
    val prevYear = if (state.selectedMonth == 1) state.selectedYear - 1 else state.selectedYear
    val nextMonth = if (state.selectedMonth == 12) 1 else state.selectedMonth + 1
    val nextYear = if (state.selectedMonth == 12) state.selectedYear + 1 else state.selectedYear
    Row(
        modifier = Modifier
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconButton(onClick = { onAction(OperatingExpenseAction.SelectPeriod(prevYear, prevMonth)) }) {
            Icon(
                imageVector = Icons.Default.ChevronLeft,
                contentDescription = "Previous month",
            )
        }
        Text(
            text = monthLabel(state.selectedYear, state.selectedMonth),
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.SemiBold,
        )
        IconButton(onClick = { onAction(OperatingExpenseAction.SelectPeriod(nextYear, nextMonth)) }) {
            Icon(
                imageVector = Icons.Default.ChevronRight,
                contentDescription = "Next month",
            )
        }
        Spacer(modifier = Modifier.weight(1f))
        Text(
            text = "Total ${money(state.expenses.sumOf { it.amount })}",
            style = MaterialTheme.typography.titleSmall,
            modifier = Modifier
                .padding(end = 12.dp),
        )
        OutlinedButton(
            onClick = { onAction(OperatingExpenseAction.CopyLastMonth) },
            enabled = !state.isCopying,
            content = CopyLastMonthContent,
        )
    }
}

@Composable
private fun ExpenseRow(expense: OperatingExpense, onDelete: () -> Unit) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(
                modifier = Modifier
                    .weight(1f),
                verticalArrangement = Arrangement.spacedBy(space = 2.dp),
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(space = 8.dp),
                ) {
                    Text(
                        text = expense.category,
                        fontWeight = FontWeight.SemiBold,
                    )
                    if (expense.isRecurring) {
                        Surface(
                            shape = RoundedCornerShape(4.dp),
                            color = MaterialTheme.colorScheme.primary.copy(alpha = 0.12f),
                            content = RecurringBadge,
                        )
                    }
                }
                expense.description?.takeIf { it.isNotBlank() }?.let {
                    Text(
                        text = it,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                Text(
                    text = expense.expenseDate,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
            Text(
                text = money(expense.amount),
                fontWeight = FontWeight.SemiBold,
            )
            IconButton(onClick = onDelete, content = DeleteIcon)
        }
    }
}

/**
 * The amount and date are parsed here; Add stays disabled until both parse and the amount is above
 * zero, so the view model only ever receives a complete request.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun AddExpenseDialog(
    year: Int,
    month: Int,
    isSaving: Boolean,
    onSave: (CreateOperatingExpenseRequest) -> Unit,
    onDismiss: () -> Unit,
) {
    val defaultDate = remember(year, month) {
        val today = Clock.System.todayIn(TimeZone.currentSystemDefault())
        if (today.year == year && today.month.ordinal + 1 == month) today else LocalDate(year, month, 1)
    }
    var category by remember { mutableStateOf(OPERATING_EXPENSE_CATEGORIES.first()) }
    var categoryOpen by remember { mutableStateOf(false) }
    var amount by remember { mutableStateOf("") }
    var date by remember(defaultDate) { mutableStateOf(defaultDate.toString()) }
    var recurring by remember { mutableStateOf(false) }
    var description by remember { mutableStateOf("") }
    val parsedAmount = amount.trim().replace(",", "").toDoubleOrNull()?.takeIf { it > 0 }
    val parsedDate = runCatching { LocalDate.parse(date.trim()) }.getOrNull()

    AlertDialog(
        onDismissRequest = onDismiss,
        title = AddDialogTitle,
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(space = 12.dp)) {
                ExposedDropdownMenuBox(expanded = categoryOpen, onExpandedChange = { categoryOpen = it }) {
                    OutlinedTextField(
                        value = category,
                        onValueChange = {},
                        readOnly = true,
                        label = { Text(text = "Category") },
                        trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = categoryOpen) },
                        modifier = Modifier
                            .menuAnchor(ExposedDropdownMenuAnchorType.PrimaryNotEditable)
                            .fillMaxWidth(),
                    )
                    ExposedDropdownMenu(expanded = categoryOpen, onDismissRequest = { categoryOpen = false }) {
                        OPERATING_EXPENSE_CATEGORIES.forEach { option ->
                            DropdownMenuItem(
                                text = { Text(text = option) },
                                onClick = { category = option; categoryOpen = false },
                            )
                        }
                    }
                }
                OutlinedTextField(
                    value = amount,
                    onValueChange = { amount = it },
                    label = AmountLabel,
                    singleLine = true,
                    isError = amount.isNotBlank() && parsedAmount == null,
                    supportingText = if (amount.isNotBlank() && parsedAmount == null) {
                        { Text(text = "Enter an amount above zero") }
                    } else null,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    modifier = Modifier
                        .fillMaxWidth(),
                )
                OutlinedTextField(
                    value = date,
                    onValueChange = { date = it },
                    label = { Text(text = "Date (YYYY-MM-DD)") },
                    singleLine = true,
                    isError = parsedDate == null,
                    modifier = Modifier
                        .fillMaxWidth(),
                )
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Checkbox(checked = recurring, onCheckedChange = { recurring = it })
                    Text(text = "Recurring every month")
                }
                OutlinedTextField(
                    value = description,
                    onValueChange = { description = it },
                    label = DescriptionLabel,
                    modifier = Modifier
                        .fillMaxWidth(),
                )
            }
        },
        confirmButton = {
            Button(
                onClick = {
                    if (parsedAmount != null && parsedDate != null) {
                        onSave(
                            CreateOperatingExpenseRequest(
                                category = category,
                                description = description.trim().ifBlank { null },
                                amount = parsedAmount,
                                expenseDate = parsedDate.toString(),
                                isRecurring = recurring,
                            )
                        )
                    }
                },
                enabled = parsedAmount != null && parsedDate != null && !isSaving,
            ) { AddExpenseText() }
        },
        dismissButton = { TextButton(onClick = onDismiss, content = CancelText) },
    )
}

private fun monthLabel(year: Int, month: Int): String =
    Month(month).name.lowercase().replaceFirstChar { it.uppercase() } + " " + year

private fun money(value: Double): String = "₹" + String.format("%,.2f", value)

// Shared composable content used by the operating expense screen.
private val AddExpenseText: @Composable () -> Unit = {
    Text("Add Expense")
}

private val AddDialogTitle: @Composable () -> Unit = {
    Text(
        "Add Operating Expense",
        fontWeight = FontWeight.Bold
    )
}

private val AmountLabel: @Composable () -> Unit = {
    Text("Amount (₹)")
}

private val DescriptionLabel: @Composable () -> Unit = {
    Text("Description (optional)")
}

private val CancelText: @Composable RowScope.() -> Unit = {
    Text("Cancel")
}

/**
 * A null content description marks the icon as decorative, so accessibility services say
 * nothing for it.
 */
private val AddIcon: @Composable () -> Unit = {
    Icon(
        Icons.Default.Add,
        null
    )
}

/**
 * The RowScope receiver fits the row-based content slot of Material3 buttons. The 6dp spacer
 * separates the 16dp icon from its label.
 */
private val CopyLastMonthContent: @Composable RowScope.() -> Unit = {
    Icon(
        Icons.Default.ContentCopy,
        null,
        Modifier.size(16.dp)
    )
    Spacer(Modifier.width(6.dp))
    Text("Copy last month")
}

private val OverheadsNote: @Composable LazyItemScope.() -> Unit = {
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            Icons.Default.Info,
            null,
            Modifier.size(16.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
        // This note is shown before the list and states which costs belong on this screen.
        Text(
            "Company-wide overheads only. Project/client costs live on each project and roll up under \"Project costs\" in Profit & Loss.",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelMedium
        )
    }
}

/**
 * The fixed 180dp height keeps the empty-state block the same size whatever the text wraps to.
 * The LazyItemScope receiver lets it go straight into a lazy list as an item.
 */
private val EmptyMonth: @Composable LazyItemScope.() -> Unit = {
    Box(
        Modifier.fillMaxWidth().height(180.dp),
        contentAlignment = Alignment.Center
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Alpha 0.4 here and 0.6 on the hint below give three steps of emphasis: the icon
            // is faintest, the hint in between, and the title at full onSurfaceVariant.
            Icon(
                Icons.AutoMirrored.Filled.ReceiptLong,
                null,
                Modifier.size(44.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.4f)
            )
            Text(
                "No expenses for this month",
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
            Text(
                "Add one, or copy last month's",
                color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.6f),
                style = MaterialTheme.typography.labelMedium
            )
        }
    }
}

/**
 * The small padding lets the label sit inside a tight badge without stretching its row.
 */
private val RecurringBadge: @Composable () -> Unit = {
    Text(
        "Recurring",
        Modifier.padding(horizontal = 6.dp, vertical = 1.dp),
        color = MaterialTheme.colorScheme.primary,
        fontWeight = FontWeight.SemiBold,
        style = MaterialTheme.typography.labelSmall
    )
}

/**
 * This is the only icon here with a content description, so screen readers announce it as
 * "Delete". The others pass null and are skipped.
 */
private val DeleteIcon: @Composable () -> Unit = {
    Icon(
        Icons.Default.Delete,
        "Delete",
        tint = MaterialTheme.colorScheme.onSurfaceVariant
    )
}
