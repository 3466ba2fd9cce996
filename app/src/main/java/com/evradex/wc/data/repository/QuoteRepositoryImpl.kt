/*
 * Forwards quote and planned-deliverable calls to QuoteService, one service call per method with
 * the same arguments, and turns any thrown Exception into AppResult.Failure with a try/catch
 * written out in each method. Nothing is cached or mapped: lists, quotes and deliverables come
 * back exactly as the service gives them.
 */
package com.evradex.wc.data.repository

import com.evradex.wc.data.remote.QuoteService
import com.evradex.wc.domain.repository.QuoteRepository
import com.evradex.wc.shared.model.CreatePlannedDeliverableRequest
import com.evradex.wc.shared.model.PlannedDeliverable
import com.evradex.wc.shared.model.Quote
import com.evradex.wc.shared.model.SendQuoteRequest
import com.evradex.wc.shared.model.UpdateQuoteStatusRequest
import com.evradex.wc.shared.util.AppResult

class QuoteRepositoryImpl(private val service: QuoteService) : QuoteRepository {

    override suspend fun getByLeadId(leadId: String): AppResult<List<Quote>> = try {
        AppResult.Success(service.getByLeadId(leadId))
    } catch (e: Exception) {
        AppResult.Failure(e)
    }

    override suspend fun sendQuote(request: SendQuoteRequest): AppResult<Quote> = try {
        AppResult.Success(service.sendQuote(request))
    } catch (e: Exception) {
        AppResult.Failure(e)
    }

    /**
     * The quote is addressed by id and the new status travels in request; the Quote in the Success
     * is the one the service returns, not the caller's object changed in place.
     */
    override suspend fun updateStatus(id: String, request: UpdateQuoteStatusRequest): AppResult<Quote> = try {
        AppResult.Success(service.updateStatus(id, request))
    } catch (e: Exception) {
        AppResult.Failure(e)
    }

    /**
     * Planned deliverables are added and listed under a lead id, but deletePlannedDeliverable
     * below takes only the deliverable's own id.
     */
    override suspend fun addPlannedDeliverable(
        leadId: String,
        request: CreatePlannedDeliverableRequest
    ): AppResult<PlannedDeliverable> = try {
        AppResult.Success(service.addPlannedDeliverable(leadId, request))
    } catch (e: Exception) {
        AppResult.Failure(e)
    }

    override suspend fun getPlannedDeliverables(leadId: String): AppResult<List<PlannedDeliverable>> = try {
        AppResult.Success(service.getPlannedDeliverables(leadId))
    } catch (e: Exception) {
        AppResult.Failure(e)
    }

    override suspend fun deletePlannedDeliverable(id: String): AppResult<Unit> = try {
        AppResult.Success(service.deletePlannedDeliverable(id))
    } catch (e: Exception) {
        AppResult.Failure(e)
    }
}
