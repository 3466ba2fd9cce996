/*
 * Lists the tasks for one lead through getMyByLeadId, the counterpart of GetTasksByLeadUseCase,
 * which calls getByLeadId instead.
 */
package com.evradex.wc.domain.usecase.tasks

import com.evradex.wc.domain.repository.TaskRepository
import com.evradex.wc.shared.model.Task
import com.evradex.wc.shared.util.AppResult

class GetMyTasksByLeadUseCase(private val repository: TaskRepository) {
    suspend operator fun invoke(leadId: String): AppResult<List<Task>> =
        repository.getMyByLeadId(leadId)
}
