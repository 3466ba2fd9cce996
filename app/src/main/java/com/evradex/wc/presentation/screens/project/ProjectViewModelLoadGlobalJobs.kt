/*
 * Loads every global job, not filtered by booking, wrapped in the repository's AppResult.
 */
package com.evradex.wc.presentation.screens.project

import com.evradex.wc.shared.model.GlobalJob
import com.evradex.wc.shared.util.AppResult

internal suspend fun ProjectViewModel.loadGlobalJobs(): AppResult<List<GlobalJob>> =
    globalJobRepository.getAll()
