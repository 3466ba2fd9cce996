/*
 * Registers with Koin how to build PhotographerViewModel from six collaborators, each matched to
 * its parameter by type.
 */
package com.evradex.wc.di

import com.evradex.wc.presentation.screens.photographer.PhotographerViewModel
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

/**
 * Creates [PhotographerViewModel]; every dependency is resolved from Koin.
 */
val photographerViewModelModule = module {
    // Koin's viewModel definition ties each instance to its ViewModel store, so it survives
    // configuration changes.
    viewModel {
        PhotographerViewModel(
            getMyShootsUseCase = get(),
            bookingRepository = get(),
            userRepository = get(),
            getBookingJobsUseCase = get(),
            toggleBookingJobUseCase = get(),
            assignBookingJobUseCase = get(),

        )
    }
}
