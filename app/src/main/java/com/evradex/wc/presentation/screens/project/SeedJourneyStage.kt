/*
 * Seeds a journey stage by passing it straight to seedGlobalJobsForStage.
 */
package com.evradex.wc.presentation.screens.project

import com.evradex.wc.shared.model.BookingStatus

suspend fun ProjectViewModel.seedJourneyStage(stage: BookingStatus) {
    seedGlobalJobsForStage(stage)
}
