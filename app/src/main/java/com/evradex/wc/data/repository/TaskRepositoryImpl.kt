/*
 * Forwards task queries and changes to TaskService through the private wrap helper, returning each
 * value as AppResult. The getMy* methods and their plain twins take the same id but call different
 * service methods, so which tasks come back is decided by the service. Task lists, summaries and
 * single tasks are passed through unmapped.
 */
package com.evradex.wc.data.repository

import com.evradex.wc.data.remote.TaskService
import com.evradex.wc.domain.repository.TaskRepository
import com.evradex.wc.shared.model.CreateTaskRequest
import com.evradex.wc.shared.model.LeadTaskSummary
import com.evradex.wc.shared.model.Task
import com.evradex.wc.shared.util.AppResult

class TaskRepositoryImpl(private val service: TaskService) : TaskRepository {

    override suspend fun getLeadTaskSummaries(): AppResult<List<LeadTaskSummary>> =
        wrap { service.getLeadTaskSummaries() }
    override suspend fun getMyByLeadId(leadId: String): AppResult<List<Task>> = wrap { service.getMyByLeadId(leadId) }
    override suspend fun getByLeadId(leadId: String): AppResult<List<Task>> = wrap { service.getByLeadId(leadId) }
    override suspend fun getByBookingId(bookingId: String): AppResult<List<Task>> =
        wrap { service.getByBookingId(bookingId) }
    override suspend fun getMyByBookingId(bookingId: String): AppResult<List<Task>> =
        wrap { service.getMyByBookingId(bookingId) }
    override suspend fun getMyPending(): AppResult<List<Task>> = wrap { service.getMyPending() }
    override suspend fun create(request: CreateTaskRequest): AppResult<Task> = wrap { service.create(request) }
    /**
     * isDone is sent as given rather than toggled here, so the caller decides the new state; the
     * returned Task is the one the service gives back.
     */
    override suspend fun markDone(taskId: String, isDone: Boolean): AppResult<Task> =
        wrap { service.markDone(taskId, isDone) }
    override suspend fun delete(id: String): AppResult<Unit> = wrap { service.delete(id) }

    // Runs the service call and turns any thrown exception into a Failure result.
    private suspend fun <T> wrap(block: suspend () -> T): AppResult<T> =
        try { AppResult.Success(block()) } catch (e: Exception) { AppResult.Failure(e) }
}
