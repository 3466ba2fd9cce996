/*
 * Declares operating expenses by month and the profit and loss figures: getByMonth takes a
 * nullable year and month, copyMonth returns a list of OperatingExpense, and getProfitLoss takes
 * its range as start and end date Strings.
 */
package com.evradex.wc.domain.repository

import com.evradex.wc.shared.model.CopyMonthRequest
import com.evradex.wc.shared.model.CreateOperatingExpenseRequest
import com.evradex.wc.shared.model.OperatingExpense
import com.evradex.wc.shared.model.ProfitLoss
import com.evradex.wc.shared.util.AppResult

interface OperatingExpenseRepository {
    suspend fun getByMonth(year: Int?, month: Int?): AppResult<List<OperatingExpense>>
    suspend fun create(request: CreateOperatingExpenseRequest): AppResult<OperatingExpense>
    suspend fun delete(id: String): AppResult<Unit>
    suspend fun copyMonth(request: CopyMonthRequest): AppResult<List<OperatingExpense>>
    suspend fun getProfitLoss(startDate: String, endDate: String): AppResult<ProfitLoss>
}
