package com.evradex.wc.presentation.screens.globalsettings

import com.evradex.wc.shared.model.GlobalJob
import com.evradex.wc.shared.model.JobDepartment
import com.evradex.wc.shared.model.JobSpecialty

/**
 * Job templates of every stage. [originalJobs] is the list as last loaded or saved, restored on
 * discard; [dirtyStages] names the stages whose order differs from it.
 */
data class GlobalSettingsState(
    val jobs: List<GlobalJob> = emptyList(),
    val originalJobs: List<GlobalJob> = emptyList(),
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val showAddJobDialog: Boolean = false,
    val dialogStage: String = "",
    val dialogTitle: String = "",
    val dialogDepartment: JobDepartment = JobDepartment.OWNER_LM,
    val dialogSpecialty: JobSpecialty? = null,
    val isSavingJob: Boolean = false,
    val deletingJobId: String? = null,
    val isOrderDirty: Boolean = false,
    val dirtyStages: Set<String> = emptySet(),
    val isSavingOrder: Boolean = false,
    val showDiscardDialog: Boolean = false,
)
