/*
 * Builds a BookingViewModel for Koin by resolving seven use cases and the UserRepository from the
 * given scope. The class is itself the definition function, so Koin calls invoke whenever it needs
 * this ViewModel, and every dependency is resolved through the scope on that call.
 */
package com.evradex.wc.di

import androidx.lifecycle.ViewModel
import com.evradex.wc.domain.repository.UserRepository
import com.evradex.wc.domain.usecase.bookings.GetAllBookingsUseCase
import com.evradex.wc.domain.usecase.bookings.UpdateBookingUseCase
import com.evradex.wc.domain.usecase.leads.GetAllLeadsUseCase
import com.evradex.wc.domain.usecase.tasks.CreateTaskUseCase
import com.evradex.wc.domain.usecase.tasks.DeleteTaskUseCase
import com.evradex.wc.domain.usecase.tasks.GetTasksByBookingUseCase
import com.evradex.wc.domain.usecase.tasks.MarkTaskDoneUseCase
import com.evradex.wc.presentation.screens.bookings.BookingViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class BookingViewModelFactory : (Scope, ParametersHolder) -> ViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): ViewModel {
        // Each get takes its type from the declared variable, so Koin picks the definition by that
        // type. A missing definition makes Koin throw here, before any ViewModel exists.
        val getAllBookingsUseCase: GetAllBookingsUseCase = scope.get()
        val getAllLeadsUseCase: GetAllLeadsUseCase = scope.get()
        val updateBookingUseCase: UpdateBookingUseCase = scope.get()
        val getTasksByBookingUseCase: GetTasksByBookingUseCase = scope.get()
        val createTaskUseCase: CreateTaskUseCase = scope.get()
        val markTaskDoneUseCase: MarkTaskDoneUseCase = scope.get()
        val deleteTaskUseCase: DeleteTaskUseCase = scope.get()
        val userRepository: UserRepository = scope.get()
        // Named arguments bind each dependency to its parameter by name, so renaming a constructor
        // parameter fails at compile time instead of shifting values.
        return BookingViewModel(
            getAllBookingsUseCase = getAllBookingsUseCase,
            getAllLeadsUseCase = getAllLeadsUseCase,
            updateBookingUseCase = updateBookingUseCase,
            getTasksByBookingUseCase = getTasksByBookingUseCase,
            createTaskUseCase = createTaskUseCase,
            markTaskDoneUseCase = markTaskDoneUseCase,
            deleteTaskUseCase = deleteTaskUseCase,
            userRepository = userRepository
        )
    }
}
