/*
 * Koin module that maps each domain repository interface to its data-layer implementation, so that
 * code asking for an interface receives the matching Impl. Every binding is a single, meaning Koin
 * builds one instance per Koin application and hands that same instance to every requester. None
 * of the constructor arguments fetched with get() are defined in this module. Another module
 * loaded into the same Koin application must provide them, or resolution fails. The order of the
 * bindings here does not matter, because Koin resolves each definition by type when it is
 * requested.
 */
package com.evradex.wc.di

import com.evradex.wc.data.repository.AuthRepositoryImpl
import com.evradex.wc.data.repository.BookingJobRepositoryImpl
import com.evradex.wc.data.repository.BookingRepositoryImpl
import com.evradex.wc.data.repository.CrewPerformanceRepositoryImpl
import com.evradex.wc.data.repository.DashboardRepositoryImpl
import com.evradex.wc.data.repository.GlobalJobRepositoryImpl
import com.evradex.wc.data.repository.InvoiceRepositoryImpl
import com.evradex.wc.data.repository.LeadRepositoryImpl
import com.evradex.wc.data.repository.LeadStatusRepositoryImpl
import com.evradex.wc.data.repository.MonthlyGoalRepositoryImpl
import com.evradex.wc.data.repository.OperatingExpenseRepositoryImpl
import com.evradex.wc.data.repository.PaymentRepositoryImpl
import com.evradex.wc.data.repository.ProjectExpenseRepositoryImpl
import com.evradex.wc.data.repository.QuoteRepositoryImpl
import com.evradex.wc.data.repository.TaskRepositoryImpl
import com.evradex.wc.data.repository.TransactionRepositoryImpl
import com.evradex.wc.data.repository.UserRepositoryImpl
import com.evradex.wc.domain.repository.AuthRepository
import com.evradex.wc.domain.repository.BookingJobRepository
import com.evradex.wc.domain.repository.BookingRepository
import com.evradex.wc.domain.repository.CrewPerformanceRepository
import com.evradex.wc.domain.repository.DashboardRepository
import com.evradex.wc.domain.repository.GlobalJobRepository
import com.evradex.wc.domain.repository.InvoiceRepository
import com.evradex.wc.domain.repository.LeadRepository
import com.evradex.wc.domain.repository.LeadStatusRepository
import com.evradex.wc.domain.repository.MonthlyGoalRepository
import com.evradex.wc.domain.repository.OperatingExpenseRepository
import com.evradex.wc.domain.repository.PaymentRepository
import com.evradex.wc.domain.repository.ProjectExpenseRepository
import com.evradex.wc.domain.repository.QuoteRepository
import com.evradex.wc.domain.repository.TaskRepository
import com.evradex.wc.domain.repository.TransactionRepository
import com.evradex.wc.domain.repository.UserRepository
import org.koin.dsl.module

/**
 * Each single lambda runs only when its interface is first requested, so a missing dependency
 * surfaces then as a Koin resolution exception rather than at startup. Each get() resolves its
 * type from the constructor parameter in that position. AuthRepositoryImpl takes two such
 * arguments and every other implementation takes one. Because single<Interface> registers only the
 * interface type, consumers must inject by interface, not by the Impl class.
 */
val repositoryModule = module {
    // auth
    single<AuthRepository> { AuthRepositoryImpl(get(), get()) }

    // leads
    single<LeadRepository> { LeadRepositoryImpl(get()) }

    // dashboard
    single<DashboardRepository> { DashboardRepositoryImpl(get()) }

    // bookings
    single<BookingRepository> { BookingRepositoryImpl(get()) }

    // tasks
    single<TaskRepository> { TaskRepositoryImpl(get()) }

    // booking jobs
    single<BookingJobRepository> { BookingJobRepositoryImpl(get()) }

    // global jobs
    single<GlobalJobRepository> { GlobalJobRepositoryImpl(get()) }

    // user
    single<UserRepository> { UserRepositoryImpl(get()) }

    // invoice
    single<InvoiceRepository> { InvoiceRepositoryImpl(get()) }

    // transactions
    single<TransactionRepository> { TransactionRepositoryImpl(get()) }

    // payments
    single<PaymentRepository> { PaymentRepositoryImpl(get()) }

    // project expenses
    single<ProjectExpenseRepository> { ProjectExpenseRepositoryImpl(get()) }

    // operating expenses
    single<OperatingExpenseRepository> { OperatingExpenseRepositoryImpl(get()) }

    // crew performance
    single<CrewPerformanceRepository> { CrewPerformanceRepositoryImpl(get()) }

    // monthly goals
    single<MonthlyGoalRepository> { MonthlyGoalRepositoryImpl(get()) }

    // quotes
    single<QuoteRepository> { QuoteRepositoryImpl(get()) }

    // lead statuses
    single<LeadStatusRepository> { LeadStatusRepositoryImpl(get()) }
}
