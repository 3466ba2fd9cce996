/*
 * Keeps the loaded transactions, filter, loading flag and error, and recomputes the filtered list
 * and completed-only totals from all on every read, so changing the filter never changes the
 * totals.
 */
package com.evradex.wc.presentation.screens.transactions

import com.evradex.wc.shared.model.Transaction
import com.evradex.wc.shared.model.TransactionDirection
import com.evradex.wc.shared.model.TransactionKind
import com.evradex.wc.shared.model.TransactionStatus

// ── State ─────────────────────────────────────────────────────────────

data class TransactionsState(
    val all: List<Transaction> = emptyList(),
    val filter: TxnFilter = TxnFilter.ALL,
    val isLoading: Boolean = false,
    val error: String? = null,
) {
    /** Transactions matching the current filter. */
    val visible: List<Transaction>
        get() = when (filter) {
            // ALL returns the list unchanged, including adjustments and every status.
            TxnFilter.ALL -> all
            // IN and OUT skip adjustments but keep any status, so a pending credit is listed yet
            // left out of totalIn.
            TxnFilter.IN -> all.filter {
                it.kind != TransactionKind.ADJUSTMENT &&
                    it.direction == TransactionDirection.CREDIT
            }
            TxnFilter.OUT -> all.filter {
                it.kind != TransactionKind.ADJUSTMENT &&
                    it.direction == TransactionDirection.DEBIT
            }
        }

    /** Totals, excluding adjustments. */
    val totalIn: Double
        get() = all.filter {
            // Example: completed credits of 100 and 40, a pending credit of 25 and a completed
            // adjustment credit of 10 give totalIn 140.
            it.kind != TransactionKind.ADJUSTMENT &&
                it.direction == TransactionDirection.CREDIT &&
                it.status == TransactionStatus.COMPLETED
        }.sumOf { it.amount }

    val totalOut: Double
        get() = all.filter {
            // Only completed, non-adjustment debits count toward the outgoing total.
            it.kind != TransactionKind.ADJUSTMENT &&
                it.direction == TransactionDirection.DEBIT &&
                it.status == TransactionStatus.COMPLETED
        }.sumOf { it.amount }
}
