/*
 * Resolves light or dark from the chosen AppTheme and provides the matching Material color scheme
 * and the app's own WCColors set to the composable content.
 */
package com.evradex.wc.presentation.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider

@Composable
fun WCTheme(
    appTheme: AppTheme = AppTheme.SYSTEM,
    dynamicColor: Boolean = false,
    content: @Composable () -> Unit
) {
    // SYSTEM reads the device dark-mode setting during composition, so the choice follows that
    // setting whenever this recomposes.
    val darkTheme = when (appTheme) {
        AppTheme.LIGHT -> false
        AppTheme.DARK -> true
        AppTheme.SYSTEM -> isSystemInDarkTheme()
    }

    val colorScheme = if (darkTheme) darkScheme else lightScheme
    val wcColors = if (darkTheme) darkWCColors else lightWCColors

    CompositionLocalProvider(LocalWCColors provides wcColors) {
        MaterialTheme(
            colorScheme = colorScheme,
            typography = typography(),
            content = content
        )
    }
}
