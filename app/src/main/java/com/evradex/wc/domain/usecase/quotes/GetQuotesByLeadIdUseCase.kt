/*
 * Fetches the quotes for one lead by passing the id straight to the repository and returning its
 * AppResult unchanged.
 */
package com.evradex.wc.domain.usecase.quotes

import com.evradex.wc.domain.repository.QuoteRepository
import com.evradex.wc.shared.model.Quote
import com.evradex.wc.shared.util.AppResult

class GetQuotesByLeadIdUseCase(private val repository: QuoteRepository) {
    suspend operator fun invoke(leadId: String): AppResult<List<Quote>> =
        repository.getByLeadId(leadId)
}
