/*
 * Both calls take a nullable year and month and return CrewMemberPerformance: a list from
 * getPerformance, a single one from getMyPerformance.
 */
package com.evradex.wc.domain.repository

import com.evradex.wc.shared.model.CrewMemberPerformance
import com.evradex.wc.shared.util.AppResult

interface CrewPerformanceRepository {
    suspend fun getPerformance(year: Int?, month: Int?): AppResult<List<CrewMemberPerformance>>
    suspend fun getMyPerformance(year: Int?, month: Int?): AppResult<CrewMemberPerformance>
}
