/*
 * Passes a monthly goal upsert to MonthlyGoalService and returns the service's MonthlyGoal as
 * Success, or catches any Exception the call throws and returns it as Failure, so callers branch
 * on AppResult instead of catching.
 */
package com.evradex.wc.data.repository

import com.evradex.wc.data.remote.MonthlyGoalService
import com.evradex.wc.domain.repository.MonthlyGoalRepository
import com.evradex.wc.shared.model.MonthlyGoal
import com.evradex.wc.shared.model.UpsertMonthlyGoalRequest
import com.evradex.wc.shared.util.AppResult

class MonthlyGoalRepositoryImpl(private val service: MonthlyGoalService) : MonthlyGoalRepository {

    override suspend fun upsert(request: UpsertMonthlyGoalRequest): AppResult<MonthlyGoal> =
        try {
            AppResult.Success(service.upsert(request))
        } catch (e: Exception) {
            AppResult.Failure(e)
        }
}
