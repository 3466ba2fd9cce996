/*
 * Declares the task operations as suspend functions that report success or failure through
 * AppResult rather than throwing. It covers summaries per lead, task lists by lead, by booking or
 * still pending, each with a "My" counterpart where one exists, and creating, marking done and
 * deleting a task.
 */
package com.evradex.wc.domain.repository

import com.evradex.wc.shared.model.CreateTaskRequest
import com.evradex.wc.shared.model.LeadTaskSummary
import com.evradex.wc.shared.model.Task
import com.evradex.wc.shared.util.AppResult

interface TaskRepository {
    suspend fun getLeadTaskSummaries(): AppResult<List<LeadTaskSummary>>
    suspend fun getMyByLeadId(leadId: String): AppResult<List<Task>>
    suspend fun getByLeadId(leadId: String): AppResult<List<Task>>
    suspend fun getByBookingId(bookingId: String): AppResult<List<Task>>
    suspend fun getMyByBookingId(bookingId: String): AppResult<List<Task>>
    suspend fun getMyPending(): AppResult<List<Task>>
    suspend fun create(request: CreateTaskRequest): AppResult<Task>
    suspend fun markDone(taskId: String, isDone: Boolean): AppResult<Task>
    suspend fun delete(id: String): AppResult<Unit>
}
