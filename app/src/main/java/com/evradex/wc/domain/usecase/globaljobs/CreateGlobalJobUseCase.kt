/*
 * Invoking it hands the CreateGlobalJobRequest to GlobalJobRepository.create and returns that
 * AppResult with the GlobalJob, adding no checks of its own.
 */
package com.evradex.wc.domain.usecase.globaljobs

import com.evradex.wc.domain.repository.GlobalJobRepository
import com.evradex.wc.shared.model.CreateGlobalJobRequest
import com.evradex.wc.shared.model.GlobalJob
import com.evradex.wc.shared.util.AppResult

class CreateGlobalJobUseCase(private val repository: GlobalJobRepository) {
    suspend operator fun invoke(request: CreateGlobalJobRequest): AppResult<GlobalJob> =
        repository.create(request)
}
