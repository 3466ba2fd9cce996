/*
 * Holds the two fixed WCColors sets, the composition local that delivers one of them, and a
 * generator for chart colors. The WCTheme composable provides one set through LocalWCColors, and
 * readers reach it through WCTheme.colors. chartColorAt computes colors from an index and the
 * set's isDark flag rather than storing them.
 */
package com.evradex.wc.presentation.theme

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/**
 * This is a static local, so changing the provided value recomposes everything under the provider.
 * Reads with no provider above them get the light set.
 */
val LocalWCColors: ProvidableCompositionLocal<WCColors> = staticCompositionLocalOf { lightWCColors }

/**
 * Arguments are positional, so their order must match the WCColors constructor. The trailing
 * Boolean is false here and true in darkWCColors.
 */
val lightWCColors = WCColors(
    Color(0xFF0061A4),
    Color(0xFF8B5000),
    Color(0xFF8E31B2),
    Color(0xFF006D32),
    Color(0xFFBA1A1A),
    Color(0xFF0061A4),
    Color(0xFF006A60),
    Color(0xFF8B5000),
    Color(0xFF6750A4),
    Color(0xFF006D32),
    Color(0xFF91004E),
    Color(0xFF0056D2),
    Color(0xFF006E1C),
    Color(0xFF7A33AC),
    Color(0xFF825500),
    Color(0xFF4F5F72),
    Color(0xFF4F5F72),
    Color(0xFF0061A4),
    Color(0xFF006D32),
    Color(0xFFBA1A1A),
    Color(0xFF006D32),
    Color(0xFF8B5000),
    Color(0xFFBA1A1A),
    Color(0xFF7D5700),
    Color(0xFFFFFFFF),
    Color(0xFFFFDF99),
    Color(0xFF271900),
    Color(0xFF006D32),
    Color(0xFFFFFFFF),
    Color(0xFF9BF6B5),
    Color(0xFF002111),
    Color(0xFFB8860B),
    Color.White,
    Color(0xFF9C27B0),
    Color(0xFFE57373),
    Color(0xFF7986CB),
    Color(0xFF4DB6AC),
    Color(0xFF64B5F6),
    false
)

/**
 * This set must list the same number of values in the same order as lightWCColors.
 */
val darkWCColors = WCColors(
    Color(0xFF9ECAFF),
    Color(0xFFFFB866),
    Color(0xFFF7ADFF),
    Color(0xFF66DF82),
    Color(0xFFFFB4AB),
    Color(0xFF9ECAFF),
    Color(0xFF53DBC9),
    Color(0xFFFFB866),
    Color(0xFFCFBCFF),
    Color(0xFF66DF82),
    Color(0xFFFFB1C8),
    Color(0xFFB1C5FF),
    Color(0xFF76DE74),
    Color(0xFFE9B3FF),
    Color(0xFFFFB951),
    Color(0xFFB7C7DC),
    Color(0xFFB7C7DC),
    Color(0xFF9ECAFF),
    Color(0xFF66DF82),
    Color(0xFFFFB4AB),
    Color(0xFF66DF82),
    Color(0xFFFFB866),
    Color(0xFFFFB4AB),
    Color(0xFFFFBF00),
    Color(0xFF412D00),
    Color(0xFF5D4200),
    Color(0xFFFFDF99),
    Color(0xFF66DF82),
    Color(0xFF003919),
    Color(0xFF005227),
    Color(0xFF9BF6B5),
    Color(0xFFFFD700),
    Color.White,
    Color(0xFF9C27B0),
    Color(0xFFE57373),
    Color(0xFF7986CB),
    Color(0xFF4DB6AC),
    Color(0xFF64B5F6),
    true
)

fun WCColors.chartColorAt(index: Int): Color {
    // Paleta bem separada no hue para manter contraste visual entre pontos consecutivos.
    val hue = (210f + (index * 137.508f)) % 360f
    // The hue starts at 210 and advances 137.508 per index, wrapping at 360: index 0 gives 210,
    // index 1 gives 347.508, and index 2 gives 125.016. Only saturation and lightness depend on
    // the dark flag.
    return if (isDark) {
        Color.hsl(hue = hue, saturation = 0.52f, lightness = 0.66f)
    } else {
        Color.hsl(hue = hue, saturation = 0.58f, lightness = 0.46f)
    }
}
