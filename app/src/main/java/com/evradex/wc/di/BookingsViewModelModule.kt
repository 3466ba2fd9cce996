package com.evradex.wc.di

import com.evradex.wc.presentation.screens.bookings.BookingViewModel
import com.evradex.wc.presentation.screens.bookings.BookingsOverviewViewModel
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

/** The bookings overview's and the bookings list's view models, built by their factories. */
val bookingsViewModelModule = module {
    viewModel<BookingsOverviewViewModel> { p -> BookingsOverviewViewModelFactory()(this, p) as BookingsOverviewViewModel }
    viewModel<BookingViewModel> { p -> BookingViewModelFactory()(this, p) as BookingViewModel }
}
