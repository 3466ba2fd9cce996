/*
 * Changes a quote's status by forwarding the id and request, untouched, to the repository and
 * returning its AppResult holding the updated Quote.
 */
package com.evradex.wc.domain.usecase.quotes

import com.evradex.wc.domain.repository.QuoteRepository
import com.evradex.wc.shared.model.Quote
import com.evradex.wc.shared.model.UpdateQuoteStatusRequest
import com.evradex.wc.shared.util.AppResult

class UpdateQuoteStatusUseCase(private val repository: QuoteRepository) {
    suspend operator fun invoke(id: String, request: UpdateQuoteStatusRequest): AppResult<Quote> =
        repository.updateStatus(id, request)
}
