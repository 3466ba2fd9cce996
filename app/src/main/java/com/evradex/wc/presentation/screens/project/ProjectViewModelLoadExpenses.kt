/*
 * Loads the expenses of this view model's booking, returning the repository's AppResult as is.
 */
package com.evradex.wc.presentation.screens.project

import com.evradex.wc.shared.model.ProjectExpense
import com.evradex.wc.shared.util.AppResult

internal suspend fun ProjectViewModel.loadExpenses(): AppResult<List<ProjectExpense>> =
    expenseRepository.getByBookingId(bookingId)
