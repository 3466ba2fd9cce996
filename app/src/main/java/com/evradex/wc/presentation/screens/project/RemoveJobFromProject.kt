/*
 * Removes a job from the project: a job with no global id is deleted as a stage job, and any other
 * is excluded for this booking through the global job repository.
 */
package com.evradex.wc.presentation.screens.project

import com.evradex.wc.shared.util.AppResult
import kotlinx.coroutines.flow.update

suspend fun ProjectViewModel.removeJobFromProject(globalJobId: String?, jobId: String) {
    if (globalJobId == null) {
        deleteStageJob(jobId)
        return
    }
    val r = globalJobRepository.excludeFromProject(bookingId, globalJobId)
    // Any result other than Success or Failure leaves state unchanged and sends no event.
    when (r) {
        is AppResult.Success -> {
            // Drop the job from the local list and remember the global job as excluded.
            _state.update {
                it.copy(
                    stageJobs            = it.stageJobs.filter { j -> j.id != jobId },
                    excludedGlobalJobIds = it.excludedGlobalJobIds + globalJobId,
                )
            }
        }
        is AppResult.Failure -> {
            _uiEvent.send(ProjectUiEvent.ShowSnackbar("Failed to remove job"))
        }
        else -> Unit
    }
}
