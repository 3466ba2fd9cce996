/*
 * Fetches every transaction from TransactionService in one call and returns the list as Success,
 * or the thrown Exception as Failure; there is no paging or filtering here.
 */
package com.evradex.wc.data.repository

import com.evradex.wc.data.remote.TransactionService
import com.evradex.wc.domain.repository.TransactionRepository
import com.evradex.wc.shared.model.Transaction
import com.evradex.wc.shared.util.AppResult

class TransactionRepositoryImpl(private val service: TransactionService) : TransactionRepository {

    override suspend fun getAll(): AppResult<List<Transaction>> = try {
        AppResult.Success(service.getAll())
    } catch (e: Exception) {
        AppResult.Failure(e)
    }
}
