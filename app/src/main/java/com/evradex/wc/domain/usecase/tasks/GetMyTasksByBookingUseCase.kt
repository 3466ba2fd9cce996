/*
 * Lists the tasks for one booking through the repository's getMyByBookingId, unlike
 * GetTasksByBookingUseCase, which calls getByBookingId.
 */
package com.evradex.wc.domain.usecase.tasks

import com.evradex.wc.domain.repository.TaskRepository
import com.evradex.wc.shared.model.Task
import com.evradex.wc.shared.util.AppResult

class GetMyTasksByBookingUseCase(private val repository: TaskRepository) {
    suspend operator fun invoke(bookingId: String): AppResult<List<Task>> =
        repository.getMyByBookingId(bookingId)
}
