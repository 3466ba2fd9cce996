/*
 * Handles the seed-stage action by suspending until seedGlobalJobsForStage finishes for that
 * stage.
 */
package com.evradex.wc.presentation.screens.project

import com.evradex.wc.shared.model.BookingStatus

internal suspend fun ProjectViewModel.onActionSeedStage(stage: BookingStatus) {
    seedGlobalJobsForStage(stage)
}
