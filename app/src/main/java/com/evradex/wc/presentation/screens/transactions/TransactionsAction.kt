/*
 * Transactions screen intents: reload the list or switch the visible filter.
 */
package com.evradex.wc.presentation.screens.transactions

sealed interface TransactionsAction {
    data object Load : TransactionsAction
    data class SetFilter(val filter: TxnFilter) : TransactionsAction
}
