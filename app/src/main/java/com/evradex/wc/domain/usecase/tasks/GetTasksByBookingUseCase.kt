/*
 * Lists the tasks for one booking by passing the id to the repository's getByBookingId and
 * returning its AppResult unchanged.
 */
package com.evradex.wc.domain.usecase.tasks

import com.evradex.wc.domain.repository.TaskRepository
import com.evradex.wc.shared.model.Task
import com.evradex.wc.shared.util.AppResult

class GetTasksByBookingUseCase(private val repository: TaskRepository) {
    suspend operator fun invoke(bookingId: String): AppResult<List<Task>> =
        repository.getByBookingId(bookingId)
}
