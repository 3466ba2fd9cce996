package com.evradex.wc.presentation.screens.bookings

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddCircleOutline
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Insights
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Composable lambdas.
 */
@Suppress("ktlint:standard:backing-property-naming")
object `ComposableSingletons$BookingScreenKt` {
    // region Internal
    @Suppress("ktlint:standard:top-level-composable-function-naming")
    internal val `lambda$291979819`: @Composable() (RowScope.() -> Unit) =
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
    internal val `lambda$_1906872829`: @Composable() (AnimatedVisibilityScope.() -> Unit) =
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
    internal val `lambda$_1114961395`: @Composable() (() -> Unit) =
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
    internal val `lambda$1864220413`: @Composable() (() -> Unit) =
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
    internal val `lambda$_864443212`: @Composable() (() -> Unit) =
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
    internal val `lambda$806714337`: @Composable() (() -> Unit) =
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

    @Suppress("ktlint:standard:top-level-composable-function-naming")
    internal val `lambda$330488908`: @Composable() (() -> Unit) =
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
    internal val `lambda$20574793`: @Composable() (RowScope.() -> Unit) =
        {
            Text(
                text = "Close",
            )
        }

    // Empty content slot
    @Suppress("ktlint:standard:top-level-composable-function-naming")
    internal val `lambda$_1696670618`: @Composable() (() -> Unit) =
        {
        }

    /**
     * With a null description accessibility services skip the icon, so any label has to come from
     * the surrounding control. The primary tint replaces the default content colour.
     */
    @Suppress("ktlint:standard:top-level-composable-function-naming")
    internal val `lambda$1433414646`: @Composable() (() -> Unit) =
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
    internal val `lambda$1890628003`: @Composable() (RowScope.() -> Unit) =
        {
            Text(
                text = "Expenses & P&L",
            )
        }

    @Suppress("ktlint:standard:top-level-composable-function-naming")
    internal val `lambda$_363796084`: @Composable() (RowScope.() -> Unit) =
        {
            Text(
                text = "Open Project",
            )
        }

    @Suppress("ktlint:standard:top-level-composable-function-naming")
    internal val `lambda$1200102343`: @Composable() (RowScope.() -> Unit) =
        {
            Text(
                text = "Close",
            )
        }

    // endregion Internal
}
