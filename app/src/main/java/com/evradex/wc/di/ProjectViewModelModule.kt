package com.evradex.wc.di

import com.evradex.wc.presentation.screens.globalsettings.GlobalSettingsViewModel
import com.evradex.wc.presentation.screens.project.ProjectViewModel
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

/**
 * The project workspace and the global job templates it opens, built by their factories.
 */
val projectViewModelModule = module {
    viewModel<ProjectViewModel> { p -> ProjectViewModelFactory()(this, p) as ProjectViewModel }
    viewModel<GlobalSettingsViewModel> { p -> GlobalSettingsViewModelFactory()(this, p) as GlobalSettingsViewModel }
}
