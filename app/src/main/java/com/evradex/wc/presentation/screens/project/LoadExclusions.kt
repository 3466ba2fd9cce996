/*
 * Fetches exclusions for the current bookingId from the global job repository, unchanged.
 */
package com.evradex.wc.presentation.screens.project

import com.evradex.wc.shared.util.AppResult

internal suspend fun ProjectViewModel.loadExclusions(): AppResult<List<String>> =
        globalJobRepository.getExclusions(bookingId)
