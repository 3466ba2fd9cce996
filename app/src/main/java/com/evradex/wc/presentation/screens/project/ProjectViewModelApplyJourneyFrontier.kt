/*
 * Forwards the journey item and its done flag unchanged to applyJourneyItem.
 */
package com.evradex.wc.presentation.screens.project

suspend fun ProjectViewModel.applyJourneyFrontierItem(item: ProjectViewModel.JourneyItem, makeDone: Boolean) =
    applyJourneyItem(item, makeDone)
