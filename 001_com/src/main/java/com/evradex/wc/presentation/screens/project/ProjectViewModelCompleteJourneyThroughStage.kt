package com.evradex.wc.presentation.screens.project

/** Marks [item] done. */
suspend fun ProjectViewModel.completeJourneyThroughStage(item: ProjectViewModel.JourneyItem) =
    applyJourneyItem(item, true)
