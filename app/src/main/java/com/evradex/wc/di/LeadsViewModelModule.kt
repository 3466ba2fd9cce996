package com.evradex.wc.di

import com.evradex.wc.presentation.screens.leads.AddLeadViewModel
import com.evradex.wc.presentation.screens.leads.LeadOverviewViewModel
import com.evradex.wc.presentation.screens.leads.LeadPipelineViewModel
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

/** The leads overview's, the pipeline's and the add/edit lead form's view models, built by their factories. */
val leadsViewModelModule = module {
    viewModel<LeadOverviewViewModel> { p -> LeadOverviewViewModelFactory()(this, p) as LeadOverviewViewModel }
    viewModel<LeadPipelineViewModel> { p -> LeadPipelineViewModelFactory()(this, p) as LeadPipelineViewModel }
    viewModel<AddLeadViewModel> { p -> AddLeadViewModelFactory()(this, p) as AddLeadViewModel }
}
