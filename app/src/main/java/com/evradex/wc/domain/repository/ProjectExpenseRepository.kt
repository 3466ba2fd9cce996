/*
 * Declares a booking's project expenses and the category list; create takes the whole request with
 * no separate booking id, and delete addresses an expense by its own id.
 */
package com.evradex.wc.domain.repository

import com.evradex.wc.shared.model.CreateProjectExpenseRequest
import com.evradex.wc.shared.model.ProjectExpense
import com.evradex.wc.shared.util.AppResult

interface ProjectExpenseRepository {
    suspend fun getByBookingId(bookingId: String): AppResult<List<ProjectExpense>>
    suspend fun getCategories(): AppResult<List<String>>
    suspend fun create(request: CreateProjectExpenseRequest): AppResult<ProjectExpense>
    suspend fun delete(id: String): AppResult<Unit>
}
