/*
 * Lists the tasks for one lead through the repository's getByLeadId; an empty list or a failure is
 * returned as given.
 */
package com.evradex.wc.domain.usecase.tasks

import com.evradex.wc.domain.repository.TaskRepository
import com.evradex.wc.shared.model.Task
import com.evradex.wc.shared.util.AppResult

class GetTasksByLeadUseCase(private val repository: TaskRepository) {
    suspend operator fun invoke(leadId: String): AppResult<List<Task>> =
        repository.getByLeadId(leadId)
}
