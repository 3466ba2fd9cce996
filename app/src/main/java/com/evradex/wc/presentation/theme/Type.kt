/*
 * Builds the app's Typography by putting Poppins on every text style of Material's default scale.
 * Sizes, weights, line heights and letter spacing come unchanged from Typography(); only
 * fontFamily is replaced. Nothing is remembered, so each call builds a new FontFamily and
 * Typography.
 */
package com.evradex.wc.presentation.theme

import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import org.jetbrains.compose.resources.Font
import wc.composeapp.generated.resources.Poppins_Black
import wc.composeapp.generated.resources.Poppins_Bold
import wc.composeapp.generated.resources.Poppins_ExtraBold
import wc.composeapp.generated.resources.Poppins_ExtraLight
import wc.composeapp.generated.resources.Poppins_Light
import wc.composeapp.generated.resources.Poppins_Medium
import wc.composeapp.generated.resources.Poppins_Regular
import wc.composeapp.generated.resources.Poppins_SemiBold
import wc.composeapp.generated.resources.Poppins_Thin
import wc.composeapp.generated.resources.Res

/**
 * Material's default type scale set in Poppins. Fonts from resources load in composition, hence
 * the @Composable.
 */
@Composable
fun typography(): Typography {
    // Nine files map one to one onto the weights Thin through Black, so a style asking for any of
    // these weights gets its own Poppins file rather than the nearest one.
    val poppins = FontFamily(
        Font(Res.font.Poppins_Thin, FontWeight.Thin),
        Font(Res.font.Poppins_ExtraLight, FontWeight.ExtraLight),
        Font(Res.font.Poppins_Light, FontWeight.Light),
        Font(Res.font.Poppins_Regular, FontWeight.Normal),
        Font(Res.font.Poppins_Medium, FontWeight.Medium),
        Font(Res.font.Poppins_SemiBold, FontWeight.SemiBold),
        Font(Res.font.Poppins_Bold, FontWeight.Bold),
        Font(Res.font.Poppins_ExtraBold, FontWeight.ExtraBold),
        Font(Res.font.Poppins_Black, FontWeight.Black),
    )
    // The stock scale; each copy keeps every other attribute of its style.
    val base = Typography()
    // All fifteen Material 3 styles are listed; a style left out here would keep the default font.
    return Typography(
        displayLarge = base.displayLarge.copy(fontFamily = poppins),
        displayMedium = base.displayMedium.copy(fontFamily = poppins),
        displaySmall = base.displaySmall.copy(fontFamily = poppins),
        headlineLarge = base.headlineLarge.copy(fontFamily = poppins),
        headlineMedium = base.headlineMedium.copy(fontFamily = poppins),
        headlineSmall = base.headlineSmall.copy(fontFamily = poppins),
        titleLarge = base.titleLarge.copy(fontFamily = poppins),
        titleMedium = base.titleMedium.copy(fontFamily = poppins),
        titleSmall = base.titleSmall.copy(fontFamily = poppins),
        bodyLarge = base.bodyLarge.copy(fontFamily = poppins),
        bodyMedium = base.bodyMedium.copy(fontFamily = poppins),
        bodySmall = base.bodySmall.copy(fontFamily = poppins),
        labelLarge = base.labelLarge.copy(fontFamily = poppins),
        labelMedium = base.labelMedium.copy(fontFamily = poppins),
        labelSmall = base.labelSmall.copy(fontFamily = poppins),
    )
}
