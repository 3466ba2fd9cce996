package com.evradex.wc.presentation.screens.crew

/**
 * What the crew performance screen asks of its view model. A null year means all time; a null
 * month the whole year.
 */
sealed interface CrewPerformanceAction {
    data class SelectPeriod(val year: Int?, val month: Int?) : CrewPerformanceAction
    data class SetRoleFilter(val filter: CrewRoleFilter) : CrewPerformanceAction
    data object Reload : CrewPerformanceAction
}
