/*
 * Adapts LeadStatusService to LeadStatusRepository through one helper, wrap, which each of the
 * five methods hands its service call to. The service throws the server's error body on any
 * refused status, so a Failure here carries that message, for example from a refused delete.
 */
package com.evradex.wc.data.repository

import com.evradex.wc.data.remote.LeadStatusService
import com.evradex.wc.domain.repository.LeadStatusRepository
import com.evradex.wc.shared.model.CreateLeadStatusRequest
import com.evradex.wc.shared.model.LeadStatus
import com.evradex.wc.shared.model.ReorderLeadStatusesRequest
import com.evradex.wc.shared.model.UpdateLeadStatusPatchRequest
import com.evradex.wc.shared.util.AppResult

class LeadStatusRepositoryImpl(private val service: LeadStatusService) : LeadStatusRepository {

    override suspend fun getAll(): AppResult<List<LeadStatus>> = wrap { service.getAll() }
    override suspend fun create(request: CreateLeadStatusRequest): AppResult<LeadStatus> = wrap { service.create(request) }
    override suspend fun update(id: String, request: UpdateLeadStatusPatchRequest): AppResult<LeadStatus> =
        wrap { service.update(id, request) }
    override suspend fun reorder(request: ReorderLeadStatusesRequest): AppResult<List<LeadStatus>> =
        wrap { service.reorder(request) }
    /**
     * delete's Unit result becomes Success(Unit) when the server accepts it.
     */
    override suspend fun delete(id: String): AppResult<Unit> = wrap { service.delete(id) }

    // Runs the service call and turns any thrown exception into a Failure result.
    private suspend fun <T> wrap(block: suspend () -> T): AppResult<T> =
        try { AppResult.Success(block()) } catch (e: Exception) { AppResult.Failure(e) }
}
