/*
 * Declares the one dashboard read, returning all its figures as a single DashboardStats wrapped in
 * AppResult.
 */
package com.evradex.wc.domain.repository

import com.evradex.wc.shared.model.DashboardStats
import com.evradex.wc.shared.util.AppResult

interface DashboardRepository {
    suspend fun getDashboardStats(): AppResult<DashboardStats>
}
