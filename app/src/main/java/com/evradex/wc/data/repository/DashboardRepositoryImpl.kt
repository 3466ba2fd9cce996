/*
 * Wraps the dashboard service call in an AppResult: a returned DashboardStats becomes Success, and
 * any thrown Exception becomes Failure, so callers check the result rather than catching
 * exceptions.
 */
package com.evradex.wc.data.repository

import com.evradex.wc.data.remote.DashboardService
import com.evradex.wc.domain.repository.DashboardRepository
import com.evradex.wc.shared.model.DashboardStats
import com.evradex.wc.shared.util.AppResult

class DashboardRepositoryImpl(
    private val dashboardService: DashboardService
) : DashboardRepository {

    override suspend fun getDashboardStats(): AppResult<DashboardStats> =
        try {
            AppResult.Success(dashboardService.getDashboardStats())
        } catch (e: Exception) {
            AppResult.Failure(e)
        }
}
