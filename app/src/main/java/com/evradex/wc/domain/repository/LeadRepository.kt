/*
 * Declares lead reads and writes; create and update take a whole Lead, while a status change goes
 * through updateStatus with its own request type, so moving a lead need not resend it.
 */
package com.evradex.wc.domain.repository

import com.evradex.wc.shared.model.Lead
import com.evradex.wc.shared.model.UpdateLeadStatusRequest
import com.evradex.wc.shared.util.AppResult

interface LeadRepository {
    suspend fun getAll(): AppResult<List<Lead>>
    suspend fun create(lead: Lead): AppResult<Lead>
    suspend fun getById(id: String): AppResult<Lead>
    suspend fun update(id: String, lead: Lead): AppResult<Lead>
    suspend fun updateStatus(id: String, request: UpdateLeadStatusRequest): AppResult<Lead>
}
