/*
 * Lists the intents the global settings screen sends: loading and retrying, the add-job dialog and
 * its fields, two-step deletion, moving a job within its stage by one place or setting a stage's
 * whole order, and leaving with unsaved order changes.
 */
package com.evradex.wc.presentation.screens.globalsettings

import com.evradex.wc.shared.model.BookingStatus
import com.evradex.wc.shared.model.JobDepartment
import com.evradex.wc.shared.model.JobSpecialty

sealed interface GlobalSettingsAction {
    data object Load : GlobalSettingsAction
    data object Retry : GlobalSettingsAction
    /**
     * The dialog's stage comes as a BookingStatus, while the ordering actions name their stage by
     * a string.
     */
    data class ShowAddJobDialog(val stage: BookingStatus) : GlobalSettingsAction
    data object HideJobDialog : GlobalSettingsAction
    data class OnTitleChange(val title: String) : GlobalSettingsAction
    data class OnDepartmentChange(val dept: JobDepartment) : GlobalSettingsAction
    data class OnSpecialtyChange(val specialty: JobSpecialty?) : GlobalSettingsAction
    data object SaveJob : GlobalSettingsAction
    data class RequestDelete(val jobId: String) : GlobalSettingsAction
    data object CancelDelete : GlobalSettingsAction
    data object ConfirmDelete : GlobalSettingsAction
    /** direction -1 moves the job up, 1 down. */
    data class MoveJob(val jobId: String, val stageName: String, val direction: Int) : GlobalSettingsAction
    data class SetStageOrder(val stageName: String, val orderedIds: List<String>) : GlobalSettingsAction
    data object AttemptBack : GlobalSettingsAction
    data object SaveOrder : GlobalSettingsAction
    data object DiscardAndBack : GlobalSettingsAction
    data object CancelDiscard : GlobalSettingsAction
}
