/*
 * Returns the expense categories from the expense repository, passing its result through
 * unchanged.
 */
package com.evradex.wc.presentation.screens.project

import com.evradex.wc.shared.util.AppResult

internal suspend fun ProjectViewModel.loadCategories(): AppResult<List<String>> =
        expenseRepository.getCategories()
