package com.evradex.wc.presentation.screens.bookings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

// Shared composable lambdas used by the bookings overview screen.
object `ComposableSingletons$BookingsOverviewScreenKt` {
    /**
     * The arrow is decorative and the text serves as the spoken label. It uses an 18dp icon with
     * an 8dp gap, larger than the 16dp/6dp pairing below.
     */
    internal val `lambda$1064932590`: @Composable (RowScope.() -> Unit) = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowForward,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text = "Open all bookings (list & calendar)",
            fontWeight = FontWeight.SemiBold,
        )
    }

    /**
     * Uses the same 16dp icon, 6dp gap and labelMedium text as the "Overview" label, so the two
     * read as a matched pair.
     */
    internal val `lambda$_1730195571`: @Composable (RowScope.() -> Unit) = {
        Icon(
            imageVector = Icons.Default.CalendarMonth,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
        )
        Spacer(modifier = Modifier.width(6.dp))
        Text(
            text = "All bookings",
            style = MaterialTheme.typography.labelMedium,
        )
    }
}
