/*
 * Sends a quote by handing the request to the repository unchanged; success or failure comes back
 * as its AppResult.
 */
package com.evradex.wc.domain.usecase.quotes

import com.evradex.wc.domain.repository.QuoteRepository
import com.evradex.wc.shared.model.Quote
import com.evradex.wc.shared.model.SendQuoteRequest
import com.evradex.wc.shared.util.AppResult

class SendQuoteUseCase(private val repository: QuoteRepository) {
    suspend operator fun invoke(request: SendQuoteRequest): AppResult<Quote> =
        repository.sendQuote(request)
}
