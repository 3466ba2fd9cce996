/*
 * Seeds global jobs for the given stage, doing exactly what onActionSeedStage does.
 */
package com.evradex.wc.presentation.screens.project

import com.evradex.wc.shared.model.BookingStatus

internal suspend fun ProjectViewModel.openJourneyEditorSeedStage(stage: BookingStatus) {
    seedGlobalJobsForStage(stage)
}
