package com.evradex.wc.di

import com.evradex.wc.presentation.screens.crew.CrewPerformanceViewModel
import com.evradex.wc.presentation.screens.crew.MyPerformanceViewModel
import com.evradex.wc.presentation.screens.team.TeamViewModel
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

/**
 * The team screen and crew performance (the owner's comparison and a crew member's own
 * scorecard), built by their factories. Settings has its own settingsViewModelModule.
 */
val teamViewModelModule = module {
    viewModel<TeamViewModel> { p -> TeamViewModelFactory()(this, p) as TeamViewModel }
    viewModel<CrewPerformanceViewModel> { p -> CrewPerformanceViewModelFactory()(this, p) as CrewPerformanceViewModel }
    viewModel<MyPerformanceViewModel> { p -> MyPerformanceViewModelFactory()(this, p) as MyPerformanceViewModel }
}
