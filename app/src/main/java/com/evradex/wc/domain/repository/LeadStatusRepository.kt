/*
 * Declares getAll with create, update, delete and reorder for lead statuses. reorder returns the
 * whole list of LeadStatus, so a caller can take the new order from its result without calling
 * getAll again.
 */
package com.evradex.wc.domain.repository

import com.evradex.wc.shared.model.CreateLeadStatusRequest
import com.evradex.wc.shared.model.LeadStatus
import com.evradex.wc.shared.model.ReorderLeadStatusesRequest
import com.evradex.wc.shared.model.UpdateLeadStatusPatchRequest
import com.evradex.wc.shared.util.AppResult

/** The pipeline's status columns, in board order. */
interface LeadStatusRepository {
    suspend fun getAll(): AppResult<List<LeadStatus>>
    suspend fun create(request: CreateLeadStatusRequest): AppResult<LeadStatus>
    suspend fun update(id: String, request: UpdateLeadStatusPatchRequest): AppResult<LeadStatus>
    suspend fun reorder(request: ReorderLeadStatusesRequest): AppResult<List<LeadStatus>>
    suspend fun delete(id: String): AppResult<Unit>
}
