/*
 * Registers with Koin how to build EditorViewModel from six collaborators, each matched to its
 * constructor parameter by type.
 */
package com.evradex.wc.di

import com.evradex.wc.presentation.screens.editor.EditorViewModel
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

/**
 * Creates [EditorViewModel]; every dependency is resolved from Koin.
 */
val editorViewModelModule = module {
    viewModel {
        // Each get() is resolved only when the view model is created, so a missing binding fails
        // there.
        EditorViewModel(
            getMyEditingQueueUseCase = get(),
            bookingRepository = get(),
            userRepository = get(),
            getBookingJobsUseCase = get(),
            toggleBookingJobUseCase = get(),
            assignBookingJobUseCase = get(),
        )
    }
}
