package com.evradex.wc.presentation.screens.project

import com.evradex.wc.shared.model.BookingStatus

/** Marks every open journey item of the stages up to index [stageIdx] (BookingStatus order) done. */
suspend fun ProjectViewModel.completeJourneyThroughStage(stageIdx: Int) {
    // Stages whose jobs were never shown have no copies of their templates yet; seed them first.
    BookingStatus.entries.filter { it.ordinal <= stageIdx }.forEach { seedGlobalJobsForStage(it) }
    journeyItems().filter { !it.isDone && it.stage.ordinal <= stageIdx }.forEach { item ->
    applyJourneyItem(item, true)
    }
}
