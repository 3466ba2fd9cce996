/*
 * Passes a task id and the isDone flag, whether true or false, to the repository's markDone and
 * returns the resulting Task.
 */
package com.evradex.wc.domain.usecase.tasks

import com.evradex.wc.domain.repository.TaskRepository
import com.evradex.wc.shared.model.Task
import com.evradex.wc.shared.util.AppResult

class MarkTaskDoneUseCase(private val repository: TaskRepository) {
    suspend operator fun invoke(taskId: String, isDone: Boolean): AppResult<Task> =
        repository.markDone(taskId, isDone)
}
