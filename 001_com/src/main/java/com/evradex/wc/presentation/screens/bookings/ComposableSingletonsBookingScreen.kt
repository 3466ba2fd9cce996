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

// Shared composable lambdas used by the booking screen.
object `ComposableSingletons$BookingScreenKt` {
    /**
     * Runs in a RowScope, so icon, 6dp spacer and label sit side by side. The icon has no
     * description because the "Overview" text already names it.
     */
    internal val `lambda$719249548`: @Composable (RowScope.() -> Unit) = {
        Icon(
            imageVector = Icons.Default.Insights,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
        )
        Spacer(modifier = Modifier.width(6.dp))
        Text(
            text = "Overview",
            style = MaterialTheme.typography.labelMedium,
        )
    }

    /**
     * Needs an AnimatedVisibilityScope receiver, so it can only serve as AnimatedVisibility
     * content. With no progress value the bar is indeterminate, drawn 2.5dp tall across the full
     * width.
     */
    internal val `lambda$_1906872829`: @Composable (AnimatedVisibilityScope.() -> Unit) = {
        LinearProgressIndicator(
            modifier = Modifier.fillMaxWidth().height(2.5.dp),
            trackColor = MaterialTheme.colorScheme.surfaceContainerHighest,
        )
    }

    internal val `lambda$_1114961395`: @Composable (() -> Unit) = {
        Text(text = "All")
    }

    /**
     * The icon is the only content, so its description is the only spoken label. Keep it matched
     * to the direction the chevron points.
     */
    internal val `lambda$1864220413`: @Composable (() -> Unit) = {
        Icon(
            imageVector = Icons.Default.ChevronLeft,
            contentDescription = "Previous month",
        )
    }

    internal val `lambda$_864443212`: @Composable (() -> Unit) = {
        Icon(
            imageVector = Icons.Default.ChevronRight,
            contentDescription = "Next month",
        )
    }

    /**
     * Text uses onPrimaryContainer, so it stays readable only on a primaryContainer background.
     */
    internal val `lambda$806714337`: @Composable (() -> Unit) = {
        Text(
            text = "Today",
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
            color = MaterialTheme.colorScheme.onPrimaryContainer,
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.labelSmall,
        )
    }

    internal val `lambda$330488908`: @Composable (() -> Unit) = {
        Text(text = "All")
    }

    internal val `lambda$20574793`: @Composable (RowScope.() -> Unit) = {
        Text(text = "Close")
    }

    internal val `lambda$_1696670618`: @Composable (() -> Unit) = {
    }

    /**
     * No description is set, so this icon gives screen readers no label of its own.
     */
    internal val `lambda$1433414646`: @Composable (() -> Unit) = {
        Icon(
            imageVector = Icons.Default.AddCircleOutline,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.primary,
        )
    }

    internal val `lambda$1890628003`: @Composable (RowScope.() -> Unit) = {
        Text(text = "Expenses & P&L")
    }

    internal val `lambda$_363796084`: @Composable (RowScope.() -> Unit) = {
        Text(text = "Open Project")
    }

    internal val `lambda$1200102343`: @Composable (RowScope.() -> Unit) = {
        Text(text = "Close")
    }
}
