/*
 * Creates a task through the repository; invoke is a suspend operator, so callers call the
 * instance like a function from a coroutine.
 */
package com.evradex.wc.domain.usecase.tasks

import com.evradex.wc.domain.repository.TaskRepository
import com.evradex.wc.shared.model.CreateTaskRequest
import com.evradex.wc.shared.model.Task
import com.evradex.wc.shared.util.AppResult

class CreateTaskUseCase(private val repository: TaskRepository) {
    suspend operator fun invoke(request: CreateTaskRequest): AppResult<Task> = repository.create(request)
}
