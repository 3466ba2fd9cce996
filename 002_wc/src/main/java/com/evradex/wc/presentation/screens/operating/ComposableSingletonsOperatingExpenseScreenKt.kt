package com.evradex.wc.presentation.screens.operating

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ReceiptLong
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

// Shared composable content used by the operating expense screen.
object `ComposableSingletons$OperatingExpenseScreenKt` {
    internal val `lambda$_1700679266`: @Composable () -> Unit = {
        Text("Add Expense")
    }

    internal val `lambda$1561296796`: @Composable () -> Unit = {
        Text(
            "Add Operating Expense",
            fontWeight = FontWeight.Bold
        )
    }

    internal val `lambda$520050667`: @Composable () -> Unit = {
        Text("Amount (₹)")
    }

    internal val `lambda$1999336724`: @Composable () -> Unit = {
        Text("Description (optional)")
    }

    internal val `lambda$1613952961`: @Composable RowScope.() -> Unit = {
        Text("Cancel")
    }

    /**
     * A null content description marks the icon as decorative, so accessibility services say
     * nothing for it.
     */
    internal val `lambda$990284157`: @Composable () -> Unit = {
        Icon(
            Icons.Default.Add,
            null
        )
    }

    /**
     * The RowScope receiver fits the row-based content slot of Material3 buttons. The 6dp spacer
     * separates the 16dp icon from its label.
     */
    internal val `lambda$231854087`: @Composable RowScope.() -> Unit = {
        Icon(
            Icons.Default.ContentCopy,
            null,
            Modifier.size(16.dp)
        )
        Spacer(Modifier.width(6.dp))
        Text("Copy last month")
    }

    internal val `lambda$1780337311`: @Composable LazyItemScope.() -> Unit = {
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
    internal val `lambda$1675276474`: @Composable LazyItemScope.() -> Unit = {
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
    internal val `lambda$_2002489107`: @Composable () -> Unit = {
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
    internal val `lambda$_1495779937`: @Composable () -> Unit = {
        Icon(
            Icons.Default.Delete,
            "Delete",
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}
