/*
 * Adapts LeadService to LeadRepository. Each method forwards its arguments, returns Success with
 * the answer, and catches any Exception into Failure. LeadService throws with the server's text
 * for refused create, read and update calls, so that text reaches callers as the Failure's
 * exception message.
 */
package com.evradex.wc.data.repository

import com.evradex.wc.data.remote.LeadService
import com.evradex.wc.domain.repository.LeadRepository
import com.evradex.wc.shared.model.Lead
import com.evradex.wc.shared.model.UpdateLeadStatusRequest
import com.evradex.wc.shared.util.AppResult

class LeadRepositoryImpl(private val service: LeadService) : LeadRepository {

    override suspend fun getAll(): AppResult<List<Lead>> = try {
        AppResult.Success(service.getAll())
    } catch (e: Exception) {
        AppResult.Failure(e)
    }

    /**
     * The lead passed in is sent as given. The Success holds the lead the server returns.
     */
    override suspend fun create(lead: Lead): AppResult<Lead> = try {
        AppResult.Success(service.create(lead))
    } catch (e: Exception) {
        AppResult.Failure(e)
    }

    override suspend fun getById(id: String): AppResult<Lead> = try {
        AppResult.Success(service.getById(id))
    } catch (e: Exception) {
        AppResult.Failure(e)
    }

    override suspend fun update(id: String, lead: Lead): AppResult<Lead> = try {
        AppResult.Success(service.update(id, lead))
    } catch (e: Exception) {
        AppResult.Failure(e)
    }

    /**
     * A refused column move comes back as a Failure that holds the server's message.
     */
    override suspend fun updateStatus(id: String, request: UpdateLeadStatusRequest): AppResult<Lead> = try {
        AppResult.Success(service.updateStatus(id, request))
    } catch (e: Exception) {
        AppResult.Failure(e)
    }
}
