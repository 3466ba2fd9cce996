/*
 * Adapts the remote performance service to the domain repository: each method forwards year and
 * month unchanged and turns the outcome into an AppResult, so callers branch on Success or Failure
 * rather than catching exceptions.
 */
package com.evradex.wc.data.repository

import com.evradex.wc.data.remote.CrewPerformanceService
import com.evradex.wc.domain.repository.CrewPerformanceRepository
import com.evradex.wc.shared.model.CrewMemberPerformance
import com.evradex.wc.shared.util.AppResult

class CrewPerformanceRepositoryImpl(
    private val service: CrewPerformanceService
) : CrewPerformanceRepository {

    override suspend fun getPerformance(
        year: Int?, month: Int?
    ): AppResult<List<CrewMemberPerformance>> = try {
        AppResult.Success(service.getPerformance(year, month))
    } catch (e: Exception) {
        AppResult.Failure(e)
    }

    override suspend fun getMyPerformance(
        year: Int?, month: Int?
    ): AppResult<CrewMemberPerformance> = try {
        AppResult.Success(service.getMyPerformance(year, month))
    } catch (e: Exception) {
        AppResult.Failure(e)
    }
}
