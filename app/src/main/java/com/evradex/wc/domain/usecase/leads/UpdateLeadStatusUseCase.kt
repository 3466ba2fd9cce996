/*
 * Forwards a lead id and an UpdateLeadStatusRequest to LeadRepository.updateStatus exactly as
 * given and returns the AppResult holding a Lead.
 */
package com.evradex.wc.domain.usecase.leads

import com.evradex.wc.domain.repository.LeadRepository
import com.evradex.wc.shared.model.Lead
import com.evradex.wc.shared.model.UpdateLeadStatusRequest
import com.evradex.wc.shared.util.AppResult

class UpdateLeadStatusUseCase(private val repository: LeadRepository) {
    suspend operator fun invoke(id: String, request: UpdateLeadStatusRequest): AppResult<Lead> =
        repository.updateStatus(id, request)
}
