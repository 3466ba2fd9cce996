package com.evradex.wc.presentation.screens.project

/** Marks every open journey item of the stages up to index [stageIdx] (BookingStatus order) done. */
suspend fun ProjectViewModel.completeJourneyThroughStage(stageIdx: Int) =
    journeyItems().filter { !it.isDone && it.stage.ordinal <= stageIdx }.forEach { item ->
    applyJourneyItem(item, true)
    }
