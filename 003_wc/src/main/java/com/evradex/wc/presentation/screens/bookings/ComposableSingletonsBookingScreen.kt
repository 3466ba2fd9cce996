package com.evradex.wc.presentation.screens.bookings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddCircleOutline
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

// Static composable content shared by the booking screen.
object `ComposableSingletons$BookingScreenKt` {

    /**
     * Each val is built once with the object and reused on every reference.
     */
    internal val `lambda$849716450`: @Composable () -> Unit = {
        Text("All")
    }

    internal val `lambda$1864220413`: @Composable () -> Unit = {
        Icon(Icons.Default.ChevronLeft, "Previous month")
    }

    internal val `lambda$-864443212`: @Composable () -> Unit = {
        Icon(Icons.Default.ChevronRight, "Next month")
    }

    /**
     * onPrimaryContainer is the text color paired with the primaryContainer surface.
     */
    internal val `lambda$806714337`: @Composable () -> Unit = {
        Text(
            "Today",
            style = MaterialTheme.typography.labelSmall,
            fontWeight = FontWeight.SemiBold,
            color = MaterialTheme.colorScheme.onPrimaryContainer,
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
        )
    }

    internal val `lambda$330488908`: @Composable () -> Unit = {
        Text("All")
    }

    /**
     * A null contentDescription makes accessibility services skip this icon, so any label has to
     * come from the surrounding control.
     */
    internal val `lambda$1433414646`: @Composable () -> Unit = {
        Icon(
            Icons.Default.AddCircleOutline,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.primary,
        )
    }

    /**
     * The RowScope receiver lets this text be passed as content that is laid out in a row.
     */
    internal val `lambda$20574793`: @Composable RowScope.() -> Unit = {
        Text("Close")
    }

    /**
     * Draws nothing; it fills a slot that takes content while leaving it visually empty.
     */
    internal val `lambda$-1696670618`: @Composable () -> Unit = { }

    internal val `lambda$1890628003`: @Composable RowScope.() -> Unit = {
        Text("Expenses & P&L")
    }

    internal val `lambda$-363796084`: @Composable RowScope.() -> Unit = {
        Text("Open Project")
    }

    internal val `lambda$1200102343`: @Composable RowScope.() -> Unit = {
        Text("Close")
    }
}
