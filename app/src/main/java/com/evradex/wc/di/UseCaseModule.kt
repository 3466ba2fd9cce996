/*
 * Registers the domain use cases with Koin as factory definitions, grouped by package: auth,
 * bookings, dashboard, global jobs, invoices, leads, quotes, tasks and team. Each get() is
 * resolved by the type the constructor asks for, so a use case added here needs a matching binding
 * in some loaded module, or Koin fails when the use case is first requested rather than at
 * startup.
 */
package com.evradex.wc.di

import com.evradex.wc.domain.usecase.auth.JoinTeamUseCase
import com.evradex.wc.domain.usecase.auth.LoginUseCase
import com.evradex.wc.domain.usecase.auth.RegisterUseCase
import com.evradex.wc.domain.usecase.bookings.AssignBookingJobUseCase
import com.evradex.wc.domain.usecase.bookings.CreateBookingJobUseCase
import com.evradex.wc.domain.usecase.bookings.CreateBookingUseCase
import com.evradex.wc.domain.usecase.bookings.DeleteBookingJobUseCase
import com.evradex.wc.domain.usecase.bookings.GetAllBookingsUseCase
import com.evradex.wc.domain.usecase.bookings.GetBookingJobsUseCase
import com.evradex.wc.domain.usecase.bookings.GetBookingOverviewUseCase
import com.evradex.wc.domain.usecase.bookings.GetMyEditingQueueUseCase
import com.evradex.wc.domain.usecase.bookings.GetMyShootsUseCase
import com.evradex.wc.domain.usecase.bookings.ToggleBookingJobUseCase
import com.evradex.wc.domain.usecase.bookings.UpdateBookingUseCase
import com.evradex.wc.domain.usecase.dashboard.GetDashboardStatsUseCase
import com.evradex.wc.domain.usecase.globaljobs.CreateGlobalJobUseCase
import com.evradex.wc.domain.usecase.globaljobs.DeleteGlobalJobUseCase
import com.evradex.wc.domain.usecase.globaljobs.GetGlobalJobsUseCase
import com.evradex.wc.domain.usecase.globaljobs.ReorderGlobalJobsUseCase
import com.evradex.wc.domain.usecase.invoices.GetAllInvoicesUseCase
import com.evradex.wc.domain.usecase.invoices.GetInvoiceByBookingUseCase
import com.evradex.wc.domain.usecase.leads.CreateLeadUseCase
import com.evradex.wc.domain.usecase.leads.GetAllLeadsUseCase
import com.evradex.wc.domain.usecase.leads.UpdateLeadStatusUseCase
import com.evradex.wc.domain.usecase.quotes.GetQuotesByLeadIdUseCase
import com.evradex.wc.domain.usecase.quotes.SendQuoteUseCase
import com.evradex.wc.domain.usecase.quotes.UpdateQuoteStatusUseCase
import com.evradex.wc.domain.usecase.tasks.CreateTaskUseCase
import com.evradex.wc.domain.usecase.tasks.DeleteTaskUseCase
import com.evradex.wc.domain.usecase.tasks.GetMyPendingTasksUseCase
import com.evradex.wc.domain.usecase.tasks.GetMyTasksByBookingUseCase
import com.evradex.wc.domain.usecase.tasks.GetMyTasksByLeadUseCase
import com.evradex.wc.domain.usecase.tasks.GetTasksByBookingUseCase
import com.evradex.wc.domain.usecase.tasks.GetTasksByLeadUseCase
import com.evradex.wc.domain.usecase.tasks.MarkTaskDoneUseCase
import com.evradex.wc.domain.usecase.team.CreateTeamMemberUseCase
import com.evradex.wc.domain.usecase.team.DeleteTeamMemberUseCase
import com.evradex.wc.domain.usecase.team.GetTeamUseCase
import org.koin.dsl.module

/**
 * Every use case, built anew on each lookup; each takes its one repository from repositoryModule.
 */
val useCaseModule = module {
    // Auth: three use cases. Each gets one get(), matching a one-parameter constructor; a
    // constructor that gains a parameter needs another get() here.
    factory { JoinTeamUseCase(get()) }
    factory { LoginUseCase(get()) }
    factory { RegisterUseCase(get()) }
    // Bookings: eleven definitions from the bookings package. Because they are factories, two view
    // models injecting the same use case each hold their own instance, and nothing a use case
    // keeps is shared.
    factory { AssignBookingJobUseCase(get()) }
    factory { CreateBookingJobUseCase(get()) }
    factory { CreateBookingUseCase(get()) }
    factory { DeleteBookingJobUseCase(get()) }
    factory { GetAllBookingsUseCase(get()) }
    factory { GetBookingJobsUseCase(get()) }
    factory { GetBookingOverviewUseCase(get()) }
    factory { GetMyEditingQueueUseCase(get()) }
    factory { GetMyShootsUseCase(get()) }
    factory { ToggleBookingJobUseCase(get()) }
    factory { UpdateBookingUseCase(get()) }
    // Dashboard: one use case, created fresh for each view model that injects it.
    factory { GetDashboardStatsUseCase(get()) }
    // Global jobs: four use cases, including the reorder one.
    factory { CreateGlobalJobUseCase(get()) }
    factory { DeleteGlobalJobUseCase(get()) }
    factory { GetGlobalJobsUseCase(get()) }
    factory { ReorderGlobalJobsUseCase(get()) }
    // Invoices: two use cases, one for the whole list and one for a single booking.
    factory { GetAllInvoicesUseCase(get()) }
    factory { GetInvoiceByBookingUseCase(get()) }
    // Leads: three use cases; creating and status change are separate classes.
    factory { CreateLeadUseCase(get()) }
    factory { GetAllLeadsUseCase(get()) }
    factory { UpdateLeadStatusUseCase(get()) }
    // Quotes: three use cases, covering listing by lead, sending and status change.
    factory { GetQuotesByLeadIdUseCase(get()) }
    factory { SendQuoteUseCase(get()) }
    factory { UpdateQuoteStatusUseCase(get()) }
    // Tasks: eight definitions, the largest group, including the getMy* variants beside their
    // plain twins.
    factory { CreateTaskUseCase(get()) }
    factory { DeleteTaskUseCase(get()) }
    factory { GetMyPendingTasksUseCase(get()) }
    factory { GetMyTasksByBookingUseCase(get()) }
    factory { GetMyTasksByLeadUseCase(get()) }
    factory { GetTasksByBookingUseCase(get()) }
    factory { GetTasksByLeadUseCase(get()) }
    factory { MarkTaskDoneUseCase(get()) }
    // Team: three use cases, for create, delete and read.
    factory { CreateTeamMemberUseCase(get()) }
    factory { DeleteTeamMemberUseCase(get()) }
    factory { GetTeamUseCase(get()) }
}
