/*
 * Loads tasks for this view model's booking via getMyTasksByBookingUseCase, returning its
 * AppResult unchanged.
 */
package com.evradex.wc.presentation.screens.project

import com.evradex.wc.shared.model.Task
import com.evradex.wc.shared.util.AppResult

internal suspend fun ProjectViewModel.loadTasks(): AppResult<List<Task>> =
    getMyTasksByBookingUseCase(bookingId)
