/*
 * Koin module that declares one shared instance each of the HTTP client, the session manager, the
 * remote services and local token persistence. Each get() inside a constructor call is resolved by
 * the parameter's type when that instance is first requested, so the order of declarations here
 * does not matter. A type with no matching definition fails at that moment rather than at startup.
 */
package com.evradex.wc.di

import com.evradex.wc.data.local.TokenStorage
import com.evradex.wc.data.local.createDataStore
import com.evradex.wc.data.remote.ApiClient
import com.evradex.wc.data.remote.ApiService
import com.evradex.wc.data.remote.AppVersionService
import com.evradex.wc.data.remote.AuthService
import com.evradex.wc.data.remote.BookingJobService
import com.evradex.wc.data.remote.BookingService
import com.evradex.wc.data.remote.CrewPerformanceService
import com.evradex.wc.data.remote.DashboardService
import com.evradex.wc.data.remote.GlobalJobService
import com.evradex.wc.data.remote.InvoiceService
import com.evradex.wc.data.remote.LeadService
import com.evradex.wc.data.remote.LeadStatusService
import com.evradex.wc.data.remote.MonthlyGoalService
import com.evradex.wc.data.remote.OperatingExpenseService
import com.evradex.wc.data.remote.PaymentService
import com.evradex.wc.data.remote.ProjectExpenseService
import com.evradex.wc.data.remote.QuoteService
import com.evradex.wc.data.remote.TaskService
import com.evradex.wc.data.remote.TransactionService
import com.evradex.wc.data.remote.UserService
import com.evradex.wc.data.session.SessionManager
import org.koin.dsl.module

val serviceModule = module {
    // Wraps the existing ApiClient.client property, so every service asking for its type receives
    // that same object.
    single { ApiClient.client }
    // Exposes the SessionManager value itself for injection; Koin builds nothing new here.
    single { SessionManager }

    single { AuthService(get()) }
    // Both arguments are resolved by type, independently of each other.
    single { DashboardService(get(), get()) }
    single { LeadService(get(), get()) }
    single { BookingService(get()) }
    single { TaskService(get()) }
    single { BookingJobService(get()) }
    single { GlobalJobService(get()) }
    single { UserService(get()) }
    single { InvoiceService(get()) }
    single { TransactionService(get()) }
    single { PaymentService(get()) }
    single { ProjectExpenseService(get()) }
    single { OperatingExpenseService(get()) }
    single { CrewPerformanceService(get()) }
    single { MonthlyGoalService(get()) }
    single { QuoteService(get()) }
    single { LeadStatusService(get()) }
    single { ApiService(get()) }
    single { AppVersionService(get()) }

    // Persistence
    single { createDataStore() }
    // Built lazily on first request, after its argument is resolved from the definitions loaded
    // into Koin.
    single { TokenStorage(get()) }
}
