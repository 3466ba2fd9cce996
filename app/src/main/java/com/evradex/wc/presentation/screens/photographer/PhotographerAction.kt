/*
 * Lists the intents the photographer screen handles: loading, refreshing, choosing a tab or
 * booking, returning to the list, and job updates, each keyed by booking id plus job id.
 */
package com.evradex.wc.presentation.screens.photographer

import com.evradex.wc.shared.model.Booking

sealed interface PhotographerAction {
    data object Load : PhotographerAction
    data object Refresh : PhotographerAction
    data class SelectTab(val tab: ShootTab) : PhotographerAction
    data class SelectBooking(val booking: Booking) : PhotographerAction
    data object BackToList : PhotographerAction
    data class ToggleJobDone(val bookingId: String, val jobId: String, val isDone: Boolean) :
        PhotographerAction

    /**
     * userId is nullable, so an assignment may carry no user.
     */
    data class AssignJob(val bookingId: String, val jobId: String, val userId: String?) :
        PhotographerAction

    data class MarkShootDone(val bookingId: String) : PhotographerAction
}
