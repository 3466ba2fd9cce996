/*
 * Invoking it returns GlobalJobRepository.getAll's AppResult as is, with no filtering or sorting
 * added here.
 */
package com.evradex.wc.domain.usecase.globaljobs

import com.evradex.wc.domain.repository.GlobalJobRepository
import com.evradex.wc.shared.model.GlobalJob
import com.evradex.wc.shared.util.AppResult

class GetGlobalJobsUseCase(private val repository: GlobalJobRepository) {
    suspend operator fun invoke(): AppResult<List<GlobalJob>> =
        repository.getAll()
}
