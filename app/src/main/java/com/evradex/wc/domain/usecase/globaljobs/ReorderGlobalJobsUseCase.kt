/*
 * Passes a ReorderGlobalJobsRequest straight to GlobalJobRepository.reorder. Success carries Unit,
 * so the reordered list is not returned.
 */
package com.evradex.wc.domain.usecase.globaljobs

import com.evradex.wc.domain.repository.GlobalJobRepository
import com.evradex.wc.shared.model.ReorderGlobalJobsRequest
import com.evradex.wc.shared.util.AppResult

class ReorderGlobalJobsUseCase(private val repository: GlobalJobRepository) {
    suspend operator fun invoke(request: ReorderGlobalJobsRequest): AppResult<Unit> =
        repository.reorder(request)
}
