package com.evradex.wc.presentation.screens.crew

import androidx.compose.ui.graphics.Color

/**
 * Private, so it is visible only within this file.
 */
private data class Level(
    val emoji: String,
    val title: String,
    val message: String,
    val color: Color
)
