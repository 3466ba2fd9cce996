/*
 * Creates a BookingsOverviewViewModel on each call, taking its three dependencies from the Koin
 * scope.
 */
package com.evradex.wc.di

import androidx.lifecycle.ViewModel
import com.evradex.wc.presentation.screens.bookings.BookingsOverviewViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class BookingsOverviewViewModelFactory : (Scope, ParametersHolder) -> ViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ViewModel = with(scope) {
        // Argument types are inferred from the constructor, so reordering its parameters needs no
        // change here.
        BookingsOverviewViewModel(
            get(),
            get(),
            get())
    }
}
