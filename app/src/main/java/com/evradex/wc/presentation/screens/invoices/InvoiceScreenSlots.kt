/*
 * Holds reusable composable slots for the invoices screen: a receipt icon with an accessibility
 * label, and a list item shown when the filters match no invoices.
 */
package com.evradex.wc.presentation.screens.invoices

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ReceiptLong
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Suppress("TestFunctionName")
public object InvoiceScreenSlots {
    internal val transactionsIcon: @Composable () -> Unit = {
        Icon(
            contentDescription = "Transactions",
            imageVector = Icons.AutoMirrored.Filled.ReceiptLong
        )
    }

    /**
     * The receiver is LazyItemScope, so this lambda fits a lazy list's item slot.
     */
    internal val noMatchingInvoicesItem: @Composable LazyItemScope.() -> Unit = {
        EmptyState(
            "No invoices match your filters",
            false
        )
    }
}
