/*
 * Deletes a task by id through the repository; success carries Unit, so callers only learn whether
 * it worked.
 */
package com.evradex.wc.domain.usecase.tasks

import com.evradex.wc.domain.repository.TaskRepository
import com.evradex.wc.shared.util.AppResult

class DeleteTaskUseCase(private val repository: TaskRepository) {
    suspend operator fun invoke(id: String): AppResult<Unit> = repository.delete(id)
}
