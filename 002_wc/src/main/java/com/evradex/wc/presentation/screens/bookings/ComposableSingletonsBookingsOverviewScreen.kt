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

/**
 * Composable lambdas.
 */
@Suppress("ktlint:standard:backing-property-naming")
object `ComposableSingletons$BookingsOverviewScreenKt` {
    // region Internal
    @Suppress("ktlint:standard:top-level-composable-function-naming")
    internal val `lambda$_257916978`: @Composable() (RowScope.() -> Unit) =
        {
            Icon(
                imageVector = Icons.Default.CalendarMonth,
                contentDescription = null,
                modifier = Modifier.size(16.dp),
            )
            Spacer(
                modifier = Modifier.width(6.dp),
            )
            Text(
                text = "All bookings",
                style = MaterialTheme.typography.labelMedium,
            )
        }

    /**
     * The AutoMirrored icon flips in right-to-left layouts, so the arrow keeps pointing in the
     * reading direction. An 18 dp icon and an 8 dp gap sit before the SemiBold label. The icon has
     * no description because the text already names the action.
     */
    @Suppress("ktlint:standard:top-level-composable-function-naming")
    internal val `lambda$1064932590`: @Composable() (RowScope.() -> Unit) =
        {
            Icon(
                imageVector =
                    Icons.AutoMirrored
                        .Filled.ArrowForward,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
            )
            Spacer(
                modifier = Modifier.width(8.dp),
            )
            Text(
                text =
                    "Open all bookings (list & calendar)",
                fontWeight = FontWeight.SemiBold,
            )
        }

    // endregion Internal
}
