package com.evradex.wc.presentation.screens.transactions

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * File-private bundle of icon, colours and amount text used together for one transaction.
 */
private data class TxnVisual(
    val icon: ImageVector,
    val container: Color,
    val iconTint: Color,
    val amountColor: Color,
    val amountText: String
)
