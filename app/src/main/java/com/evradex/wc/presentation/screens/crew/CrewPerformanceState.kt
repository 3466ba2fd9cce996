/*
 * Immutable screen snapshot of the performance rows, the loading flag, the selected period and the
 * role filter, replaced as a whole through copy.
 */
package com.evradex.wc.presentation.screens.crew

import com.evradex.wc.shared.model.CrewMemberPerformance

data class CrewPerformanceState(
    val members: List<CrewMemberPerformance> = emptyList(),
    val isLoading: Boolean = false,
    val selectedYear: Int? = null,
    val selectedMonth: Int? = null,
    val roleFilter: CrewRoleFilter = CrewRoleFilter.ALL
)
