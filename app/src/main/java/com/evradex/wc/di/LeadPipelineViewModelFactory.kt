/*
 * Assembles the LeadPipelineViewModel from six lead and task use cases, five repositories and the
 * TokenStorage, each resolved from the Koin scope passed to invoke. All lookups run top to bottom
 * before construction, so a missing definition raises an exception at the first unresolved get and
 * no partial view model is made. Call-time parameters are ignored.
 */
package com.evradex.wc.di

import androidx.lifecycle.ViewModel
import com.evradex.wc.data.local.TokenStorage
import com.evradex.wc.domain.repository.BookingRepository
import com.evradex.wc.domain.repository.InvoiceRepository
import com.evradex.wc.domain.repository.LeadRepository
import com.evradex.wc.domain.repository.LeadStatusRepository
import com.evradex.wc.domain.repository.TaskRepository
import com.evradex.wc.domain.usecase.leads.GetAllLeadsUseCase
import com.evradex.wc.domain.usecase.leads.UpdateLeadStatusUseCase
import com.evradex.wc.domain.usecase.tasks.CreateTaskUseCase
import com.evradex.wc.domain.usecase.tasks.DeleteTaskUseCase
import com.evradex.wc.domain.usecase.tasks.GetMyTasksByLeadUseCase
import com.evradex.wc.domain.usecase.tasks.MarkTaskDoneUseCase
import com.evradex.wc.presentation.screens.leads.LeadPipelineViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class LeadPipelineViewModelFactory : Function2<Scope, ParametersHolder, ViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ViewModel {
        // Lead loading and status change come first, then the four task use cases: tasks per lead,
        // mark done, create and delete.
        val getAllLeadsUseCase        = scope.get<GetAllLeadsUseCase>()
        val updateLeadStatusUseCase   = scope.get<UpdateLeadStatusUseCase>()
        val getMyTasksByLeadUseCase   = scope.get<GetMyTasksByLeadUseCase>()
        val markTaskDoneUseCase       = scope.get<MarkTaskDoneUseCase>()
        val createTaskUseCase         = scope.get<CreateTaskUseCase>()
        val deleteTaskUseCase         = scope.get<DeleteTaskUseCase>()
        // Repositories and TokenStorage are fetched directly rather than through use cases;
        // whether each is shared or fresh depends on how the scope defines it.
        val leadStatusRepository      = scope.get<LeadStatusRepository>()
        val taskRepository            = scope.get<TaskRepository>()
        val tokenStorage              = scope.get<TokenStorage>()
        val leadRepository            = scope.get<LeadRepository>()
        val bookingRepository         = scope.get<BookingRepository>()
        val invoiceRepository         = scope.get<InvoiceRepository>()

        // Every argument is passed by name, so reordering the constructor's parameters cannot swap
        // two values of the same type; a new constructor parameter without a default needs a
        // matching get above.
        return LeadPipelineViewModel(
            getAllLeadsUseCase      = getAllLeadsUseCase,
            updateLeadStatusUseCase = updateLeadStatusUseCase,
            getMyTasksByLeadUseCase = getMyTasksByLeadUseCase,
            markTaskDoneUseCase     = markTaskDoneUseCase,
            createTaskUseCase       = createTaskUseCase,
            deleteTaskUseCase       = deleteTaskUseCase,
            leadStatusRepository    = leadStatusRepository,
            taskRepository          = taskRepository,
            tokenStorage            = tokenStorage,
            leadRepository          = leadRepository,
            bookingRepository       = bookingRepository,
            invoiceRepository       = invoiceRepository
        )
    }
}
