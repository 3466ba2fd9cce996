/*
 * Declares quotes and planned deliverables keyed by lead: getByLeadId returns the lead's quotes as
 * a list, sendQuote and updateStatus return the resulting Quote, and deletePlannedDeliverable
 * needs only the deliverable's id.
 */
package com.evradex.wc.domain.repository

import com.evradex.wc.shared.model.CreatePlannedDeliverableRequest
import com.evradex.wc.shared.model.PlannedDeliverable
import com.evradex.wc.shared.model.Quote
import com.evradex.wc.shared.model.SendQuoteRequest
import com.evradex.wc.shared.model.UpdateQuoteStatusRequest
import com.evradex.wc.shared.util.AppResult

interface QuoteRepository {
    suspend fun getByLeadId(leadId: String): AppResult<List<Quote>>
    suspend fun sendQuote(request: SendQuoteRequest): AppResult<Quote>
    suspend fun updateStatus(id: String, request: UpdateQuoteStatusRequest): AppResult<Quote>
    /**
     * Adding a planned deliverable takes the lead id as well as the request, matching
     * getPlannedDeliverables.
     */
    suspend fun addPlannedDeliverable(
        leadId: String,
        request: CreatePlannedDeliverableRequest
    ): AppResult<PlannedDeliverable>
    suspend fun getPlannedDeliverables(leadId: String): AppResult<List<PlannedDeliverable>>
    suspend fun deletePlannedDeliverable(id: String): AppResult<Unit>
}
