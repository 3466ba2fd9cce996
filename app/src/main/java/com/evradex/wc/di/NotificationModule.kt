package com.evradex.wc.di

import com.evradex.wc.data.remote.NotificationService
import com.evradex.wc.data.repository.NotificationRepositoryImpl
import com.evradex.wc.domain.repository.NotificationRepository
import com.evradex.wc.presentation.screens.notifications.NotificationViewModel
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

/**
 * The notification service and its repository, kept apart from serviceModule and repositoryModule,
 * and the view model of the notification panel.
 */
val notificationModule = module {
    single { NotificationService(get()) }
    single<NotificationRepository> { NotificationRepositoryImpl(get()) }
    viewModel { NotificationViewModel(get()) }
}
