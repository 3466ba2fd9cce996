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
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Every member here is one shared composable lambda that captures no values, so a single instance
 * is reused on every recomposition. Each cast narrows the result to the function type its call
 * site expects.
 */
@Suppress("UNCHECKED_CAST")
object `ComposableSingletons$OperatingExpenseScreenKt` {
    /**
     * The key identifies this lambda's group in the composition. Tracked is false because nothing
     * is captured, so there is nothing to compare between recompositions.
     */
    internal val `lambda$1561296796`: Function2<Composer, Int, Unit> = composableLambdaInstance(
        /* key = */ 1561296796,
        /* tracked = */ false,
        /* block = */ @Composable {
            Text(
                text = "Add Operating Expense",
                fontWeight = FontWeight.Bold,
            )
        },
    ) as Function2<Composer, Int, Unit>

    internal val `lambda$520050667`: Function2<Composer, Int, Unit> = composableLambdaInstance(
        /* key = */ 520050667,
        /* tracked = */ false,
        /* block = */ @Composable {
            Text(text = "Amount (₹)")
        },
    ) as Function2<Composer, Int, Unit>

    internal val `lambda$1999336724`: Function2<Composer, Int, Unit> = composableLambdaInstance(
        /* key = */ 1999336724,
        /* tracked = */ false,
        /* block = */ @Composable {
            Text(text = "Description (optional)")
        },
    ) as Function2<Composer, Int, Unit>

    internal val `lambda$990284157`: Function2<Composer, Int, Unit> = composableLambdaInstance(
        /* key = */ 990284157,
        /* tracked = */ false,
        /* block = */ @Composable {
            Icon(
                imageVector = Icons.Default.Add,
                contentDescription = null,
            )
        },
    ) as Function2<Composer, Int, Unit>

    /**
     * The LazyItemScope receiver means this content is emitted as an item inside a lazy list, not
     * placed directly in a column.
     */
    internal val `lambda$1780337311`: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(
        /* key = */ 1780337311,
        /* tracked = */ false,
        /* block = */ @Composable fun LazyItemScope.() {
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(space = 8.dp),
            ) {
                Icon(
                    imageVector = Icons.Default.Info,
                    contentDescription = null,
                    modifier = Modifier
                        .size(16.dp),
                    tint = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                // The text only describes the scope of these expenses. Nothing in this block
                // checks what kind of expense is entered.
                Text(
                    text = "Company-wide overheads only. Project/client costs live on each project and roll up under \"Project costs\" in Profit & Loss.",
                    style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        },
    ) as Function3<LazyItemScope, Composer, Int, Unit>

    /**
     * The RowScope receiver matches button content slots, which lay out their children in a row.
     */
    internal val `lambda$1613952961`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        /* key = */ 1613952961,
        /* tracked = */ false,
        /* block = */ @Composable fun RowScope.() {
            Text(text = "Cancel")
        },
    ) as Function3<RowScope, Composer, Int, Unit>

    internal val `lambda$-1700679266`: Function2<Composer, Int, Unit> = composableLambdaInstance(
        /* key = */ -1700679266,
        /* tracked = */ false,
        /* block = */ @Composable {
            Text(text = "Add Expense")
        },
    ) as Function2<Composer, Int, Unit>

    /**
     * The 16dp icon, the 6dp spacer and the label sit side by side because this is RowScope
     * content.
     */
    internal val `lambda$231854087`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        /* key = */ 231854087,
        /* tracked = */ false,
        /* block = */ @Composable fun RowScope.() {
            Icon(
                imageVector = Icons.Default.ContentCopy,
                contentDescription = null,
                modifier = Modifier
                    .size(16.dp),
            )
            Spacer(modifier = Modifier.width(width = 6.dp))
            Text(text = "Copy last month")
        },
    ) as Function3<RowScope, Composer, Int, Unit>

    internal val `lambda$1675276474`: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(
        /* key = */ 1675276474,
        /* tracked = */ false,
        /* block = */ @Composable fun LazyItemScope.() {
            // A fixed 180dp height keeps the empty state from collapsing to the height of its text
            // inside the list.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(height = 180.dp),
                contentAlignment = Alignment.Center,
            ) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(space = 8.dp),
                ) {
                    // The icon uses alpha 0.4 and the hint text alpha 0.6, so the emphasis steps
                    // down from the main message to the hint to the icon.
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.ReceiptLong,
                        contentDescription = null,
                        modifier = Modifier
                            .size(size = 44.dp),
                        tint = MaterialTheme.colorScheme.onSurfaceVariant
                            .copy(alpha = 0.4f),
                    )
                    Text(
                        text = "No expenses for this month",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                    Text(
                        text = "Add one, or copy last month's",
                        style = MaterialTheme.typography.labelMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                            .copy(alpha = 0.6f),
                    )
                }
            }
        },
    ) as Function3<LazyItemScope, Composer, Int, Unit>

    internal val `lambda$-2002489107`: Function2<Composer, Int, Unit> = composableLambdaInstance(
        /* key = */ -2002489107,
        /* tracked = */ false,
        /* block = */ @Composable {
            // A small 6dp by 1dp padding keeps this label compact enough to sit as a badge beside
            // other row content.
            Text(
                text = "Recurring",
                color = MaterialTheme.colorScheme.primary,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.labelSmall,
                modifier = Modifier
                    .padding(horizontal = 6.dp, vertical = 1.dp),
            )
        },
    ) as Function2<Composer, Int, Unit>

    internal val `lambda$-1495779937`: Function2<Composer, Int, Unit> = composableLambdaInstance(
        /* key = */ -1495779937,
        /* tracked = */ false,
        /* block = */ @Composable {
            // Only this icon carries a content description, so screen readers announce it. The
            // icons above pass null and are skipped by accessibility services.
            Icon(
                imageVector = Icons.Default.Delete,
                contentDescription = "Delete",
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        },
    ) as Function2<Composer, Int, Unit>
}
