/*
 * Wraps each OperatingExpenseService call in an AppResult: a returned value becomes Success and a
 * thrown Exception becomes Failure holding it. Apart from the injected service this class keeps no
 * state, so its methods need no call order.
 */
package com.evradex.wc.data.repository

import com.evradex.wc.data.remote.OperatingExpenseService
import com.evradex.wc.domain.repository.OperatingExpenseRepository
import com.evradex.wc.shared.model.CopyMonthRequest
import com.evradex.wc.shared.model.CreateOperatingExpenseRequest
import com.evradex.wc.shared.model.OperatingExpense
import com.evradex.wc.shared.model.ProfitLoss
import com.evradex.wc.shared.util.AppResult

class OperatingExpenseRepositoryImpl(
    private val service: OperatingExpenseService
) : OperatingExpenseRepository {

    /**
     * year and month are forwarded exactly as given, null included; this layer adds no defaults or
     * range checks.
     */
    override suspend fun getByMonth(
        year: Int?,
        month: Int?
    ): AppResult<List<OperatingExpense>> {
        return try {
            AppResult.Success(service.getByMonth(year, month))
        } catch (e: Exception) {
            AppResult.Failure(e)
        }
    }

    override suspend fun create(
        request: CreateOperatingExpenseRequest
    ): AppResult<OperatingExpense> {
        return try {
            AppResult.Success(service.create(request))
        } catch (e: Exception) {
            AppResult.Failure(e)
        }
    }

    /**
     * Success carries Unit because any value from service.delete is dropped, and it is built only
     * after that call returns without throwing.
     */
    override suspend fun delete(id: String): AppResult<Unit> {
        return try {
            service.delete(id)
            AppResult.Success(Unit)
        } catch (e: Exception) {
            AppResult.Failure(e)
        }
    }

    override suspend fun copyMonth(
        request: CopyMonthRequest
    ): AppResult<List<OperatingExpense>> {
        return try {
            AppResult.Success(service.copyMonth(request))
        } catch (e: Exception) {
            AppResult.Failure(e)
        }
    }

    override suspend fun getProfitLoss(
        startDate: String,
        endDate: String
    ): AppResult<ProfitLoss> {
        return try {
            // Both dates stay strings and are passed on unparsed, so the service alone decides
            // their format.
            AppResult.Success(service.getProfitLoss(startDate, endDate))
        } catch (e: Exception) {
            AppResult.Failure(e)
        }
    }
}
