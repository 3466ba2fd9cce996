/*
 * Gives composables read access to the WCColors set supplied by the nearest LocalWCColors
 * provider.
 */
package com.evradex.wc.presentation.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable

object WCTheme {
    val colors: WCColors
        @Composable
        @ReadOnlyComposable
        get() = LocalWCColors.current
}
