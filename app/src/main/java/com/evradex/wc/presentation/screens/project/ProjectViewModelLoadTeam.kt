/*
 * Loads the team's users from the user repository, independent of the current booking.
 */
package com.evradex.wc.presentation.screens.project

import com.evradex.wc.shared.model.User
import com.evradex.wc.shared.util.AppResult

internal suspend fun ProjectViewModel.loadTeam(): AppResult<List<User>> =
    userRepository.getTeam()
