/*
 * Declares the global job list with create, update, delete and reorder, plus per-booking
 * exclusions: getExclusions returns a list of Strings for a booking, while excludeFromProject and
 * includeInProject take the booking id and one global job id.
 */
package com.evradex.wc.domain.repository

import com.evradex.wc.shared.model.CreateGlobalJobRequest
import com.evradex.wc.shared.model.GlobalJob
import com.evradex.wc.shared.model.ReorderGlobalJobsRequest
import com.evradex.wc.shared.model.UpdateGlobalJobRequest
import com.evradex.wc.shared.util.AppResult

interface GlobalJobRepository {
    suspend fun getAll(): AppResult<List<GlobalJob>>
    suspend fun create(request: CreateGlobalJobRequest): AppResult<GlobalJob>
    suspend fun update(id: String, request: UpdateGlobalJobRequest): AppResult<GlobalJob>
    suspend fun delete(id: String): AppResult<Unit>
    suspend fun getExclusions(bookingId: String): AppResult<List<String>>
    suspend fun excludeFromProject(bookingId: String, globalJobId: String): AppResult<Unit>
    suspend fun includeInProject(bookingId: String, globalJobId: String): AppResult<Unit>
    /**
     * Returns Unit, so the new order is seen only by calling getAll again.
     */
    suspend fun reorder(request: ReorderGlobalJobsRequest): AppResult<Unit>
}
