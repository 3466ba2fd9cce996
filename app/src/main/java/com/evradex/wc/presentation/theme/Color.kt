/*
 * Defines two parallel sets of Compose colors, one with the Light suffix and one with Dark,
 * covering the same roles from primary through the surface container tiers. Each value is built
 * from a Long in 0xAARRGGBB form, and every alpha byte here is FF, so all colors are opaque. Most
 * roles have a matching on-role named for content drawn over it. Nothing in this file chooses
 * between the two sets.
 */
package com.evradex.wc.presentation.theme

import androidx.compose.ui.graphics.Color

/* ==================== Light Scheme ==================== */
val primaryLight = Color(0xFF006B5EL)
val onPrimaryLight = Color(0xFFFFFFFFL)
/**
 * This value reappears as onPrimaryContainerDark, and onPrimaryContainerLight as
 * primaryContainerDark, so the dark set swaps the pair.
 */
val primaryContainerLight = Color(0xFF9FF2E1L)
val onPrimaryContainerLight = Color(0xFF005046L)

val secondaryLight = Color(0xFF4A635EL)
val onSecondaryLight = Color(0xFFFFFFFFL)
/**
 * Swapped the same way in the dark set: secondaryContainerDark equals onSecondaryContainerLight.
 */
val secondaryContainerLight = Color(0xFFCDE8E1L)
val onSecondaryContainerLight = Color(0xFF334B46L)

val tertiaryLight = Color(0xFF446279L)
val onTertiaryLight = Color(0xFFFFFFFFL)
/**
 * The tertiary container pair is likewise swapped in the dark set.
 */
val tertiaryContainerLight = Color(0xFFCAE6FFL)
val onTertiaryContainerLight = Color(0xFF2C4A60L)

val errorLight = Color(0xFFBA1A1AL)
val onErrorLight = Color(0xFFFFFFFFL)
/**
 * The error container pair is also swapped in the dark set.
 */
val errorContainerLight = Color(0xFFFFDAD6L)
val onErrorContainerLight = Color(0xFF93000AL)

/**
 * Same value as surfaceLight and surfaceBrightLight.
 */
val backgroundLight = Color(0xFFF4FBF8L)
val onBackgroundLight = Color(0xFF171D1BL)

val surfaceLight = Color(0xFFF4FBF8L)
val onSurfaceLight = Color(0xFF171D1BL)
val surfaceVariantLight = Color(0xFFDAE5E1L)
val onSurfaceVariantLight = Color(0xFF3F4946L)

val outlineLight = Color(0xFF6F7976L)
val outlineVariantLight = Color(0xFFBEC9C5L)

/**
 * The scrim is opaque black in both sets.
 */
val scrimLight = Color(0xFF000000L)

val inverseSurfaceLight = Color(0xFF2B3230L)
val inverseOnSurfaceLight = Color(0xFFECF2EFL)
/**
 * inversePrimaryLight equals primaryDark, and inversePrimaryDark equals primaryLight.
 */
val inversePrimaryLight = Color(0xFF83D5C5L)

val surfaceDimLight = Color(0xFFD5DBD8L)
val surfaceBrightLight = Color(0xFFF4FBF8L)
val surfaceContainerLowestLight = Color(0xFFFFFFFFL)
val surfaceContainerLowLight = Color(0xFFEFF5F2L)
val surfaceContainerLight = Color(0xFFE9EFECL)
val surfaceContainerHighLight = Color(0xFFE3EAE7L)
val surfaceContainerHighestLight = Color(0xFFDEE4E1L)

/* ==================== Dark Scheme ==================== */
val primaryDark = Color(0xFF83D5C5L)
val onPrimaryDark = Color(0xFF003730L)
val primaryContainerDark = Color(0xFF005046L)
val onPrimaryContainerDark = Color(0xFF9FF2E1L)

val secondaryDark = Color(0xFFB1CCC5L)
val onSecondaryDark = Color(0xFF1C3530L)
val secondaryContainerDark = Color(0xFF334B46L)
val onSecondaryContainerDark = Color(0xFFCDE8E1L)

val tertiaryDark = Color(0xFFACCAE5L)
val onTertiaryDark = Color(0xFF133348L)
val tertiaryContainerDark = Color(0xFF2C4A60L)
val onTertiaryContainerDark = Color(0xFFCAE6FFL)

val errorDark = Color(0xFFFFB4ABL)
val onErrorDark = Color(0xFF690005L)
val errorContainerDark = Color(0xFF93000AL)
val onErrorContainerDark = Color(0xFFFFDAD6L)

/**
 * Shared with surfaceDark and surfaceDimDark.
 */
val backgroundDark = Color(0xFF0E1513L)
val onBackgroundDark = Color(0xFFDEE4E1L)

val surfaceDark = Color(0xFF0E1513L)
val onSurfaceDark = Color(0xFFDEE4E1L)
/**
 * Equals outlineVariantDark and onSurfaceVariantLight.
 */
val surfaceVariantDark = Color(0xFF3F4946L)
val onSurfaceVariantDark = Color(0xFFBEC9C5L)

val outlineDark = Color(0xFF899390L)
val outlineVariantDark = Color(0xFF3F4946L)

val scrimDark = Color(0xFF000000L)

val inverseSurfaceDark = Color(0xFFDEE4E1L)
val inverseOnSurfaceDark = Color(0xFF2B3230L)
val inversePrimaryDark = Color(0xFF006B5EL)

val surfaceDimDark = Color(0xFF0E1513L)
val surfaceBrightDark = Color(0xFF343B39L)
val surfaceContainerLowestDark = Color(0xFF090F0EL)
val surfaceContainerLowDark = Color(0xFF171D1BL)
val surfaceContainerDark = Color(0xFF1B211FL)
val surfaceContainerHighDark = Color(0xFF252B2AL)
val surfaceContainerHighestDark = Color(0xFF303634L)
