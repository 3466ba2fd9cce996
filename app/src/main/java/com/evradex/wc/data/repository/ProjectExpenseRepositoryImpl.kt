/*
 * Offers a booking's project expenses, the category list, creation and deletion by forwarding each
 * call to ProjectExpenseService. Every method repeats the same try/catch, returning the service's
 * value as Success or the caught Exception as Failure.
 */
package com.evradex.wc.data.repository

import com.evradex.wc.data.remote.ProjectExpenseService
import com.evradex.wc.domain.repository.ProjectExpenseRepository
import com.evradex.wc.shared.model.CreateProjectExpenseRequest
import com.evradex.wc.shared.model.ProjectExpense
import com.evradex.wc.shared.util.AppResult

class ProjectExpenseRepositoryImpl(private val service: ProjectExpenseService) : ProjectExpenseRepository {

    override suspend fun getByBookingId(bookingId: String): AppResult<List<ProjectExpense>> = try {
        AppResult.Success(service.getByBookingId(bookingId))
    } catch (e: Exception) {
        AppResult.Failure(e)
    }

    override suspend fun getCategories(): AppResult<List<String>> = try {
        AppResult.Success(service.getCategories())
    } catch (e: Exception) {
        AppResult.Failure(e)
    }

    override suspend fun create(request: CreateProjectExpenseRequest): AppResult<ProjectExpense> = try {
        AppResult.Success(service.create(request))
    } catch (e: Exception) {
        AppResult.Failure(e)
    }

    /**
     * service.delete returns Unit, so a Success here carries no data and only signals that the
     * call did not throw.
     */
    override suspend fun delete(id: String): AppResult<Unit> = try {
        AppResult.Success(service.delete(id))
    } catch (e: Exception) {
        AppResult.Failure(e)
    }
}
