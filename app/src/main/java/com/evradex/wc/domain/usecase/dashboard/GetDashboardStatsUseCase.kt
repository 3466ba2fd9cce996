/*
 * Wraps DashboardRepository.getDashboardStats as an invokable use case and passes its AppResult
 * through unchanged.
 */
package com.evradex.wc.domain.usecase.dashboard

import com.evradex.wc.domain.repository.DashboardRepository
import com.evradex.wc.shared.model.DashboardStats
import com.evradex.wc.shared.util.AppResult

class GetDashboardStatsUseCase(private val repository: DashboardRepository) {
    suspend operator fun invoke(): AppResult<DashboardStats> =
        repository.getDashboardStats()
}
