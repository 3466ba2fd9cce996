package com.evradex.wc.domain.repository

import com.evradex.wc.shared.model.MonthlyGoal
import com.evradex.wc.shared.model.UpsertMonthlyGoalRequest
import com.evradex.wc.shared.util.AppResult

/** Bound in RepositoryModule; the dashboard sets the month's goal through it. */
interface MonthlyGoalRepository {
    suspend fun upsert(request: UpsertMonthlyGoalRequest): AppResult<MonthlyGoal>
}
