/*
 * Loads all leads through getAllLeadsUseCase, with no booking filter applied.
 */
package com.evradex.wc.presentation.screens.project

import com.evradex.wc.shared.model.Lead
import com.evradex.wc.shared.util.AppResult

internal suspend fun ProjectViewModel.loadLeads(): AppResult<List<Lead>> =
    getAllLeadsUseCase()
