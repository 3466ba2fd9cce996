package com.evradex.wc.presentation.screens.project

import com.evradex.wc.shared.model.BookingStatus

/** One stage step: the target status with its label, verb and description. */
internal data class StageStep(
    val target:      BookingStatus,
    val label:       String,
    val verb:        String,
    val description: String,
)
