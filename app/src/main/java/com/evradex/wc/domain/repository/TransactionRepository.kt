/*
 * Declares one suspend call that loads every transaction inside an AppResult.
 */
package com.evradex.wc.domain.repository

import com.evradex.wc.shared.model.Transaction
import com.evradex.wc.shared.util.AppResult

interface TransactionRepository {
    suspend fun getAll(): AppResult<List<Transaction>>
}
