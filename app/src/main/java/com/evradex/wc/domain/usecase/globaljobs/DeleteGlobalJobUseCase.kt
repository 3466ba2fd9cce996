/*
 * Forwards a job id to GlobalJobRepository.delete when invoked and returns its AppResult
 * unchanged.
 */
package com.evradex.wc.domain.usecase.globaljobs

import com.evradex.wc.domain.repository.GlobalJobRepository
import com.evradex.wc.shared.util.AppResult

class DeleteGlobalJobUseCase(private val repository: GlobalJobRepository) {
    suspend operator fun invoke(jobId: String): AppResult<Unit> =
        repository.delete(jobId)
}
