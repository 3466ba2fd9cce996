/*
 * Takes no arguments and returns whatever list the repository's getMyPending yields, wrapped in
 * AppResult.
 */
package com.evradex.wc.domain.usecase.tasks

import com.evradex.wc.domain.repository.TaskRepository
import com.evradex.wc.shared.model.Task
import com.evradex.wc.shared.util.AppResult

class GetMyPendingTasksUseCase(private val repository: TaskRepository) {
    suspend operator fun invoke(): AppResult<List<Task>> = repository.getMyPending()
}
