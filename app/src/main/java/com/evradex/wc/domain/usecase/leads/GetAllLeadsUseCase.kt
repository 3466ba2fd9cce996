/*
 * Invoking it returns LeadRepository.getAll's AppResult, with nothing filtered or reordered here.
 */
package com.evradex.wc.domain.usecase.leads

import com.evradex.wc.domain.repository.LeadRepository
import com.evradex.wc.shared.model.Lead
import com.evradex.wc.shared.util.AppResult

class GetAllLeadsUseCase(private val repository: LeadRepository) {
    suspend operator fun invoke(): AppResult<List<Lead>> =
        repository.getAll()
}
