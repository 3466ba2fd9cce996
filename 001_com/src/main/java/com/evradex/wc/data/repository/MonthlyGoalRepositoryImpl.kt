package com.evradex.wc.data.repository

import com.evradex.wc.data.remote.MonthlyGoalService
import com.evradex.wc.domain.repository.MonthlyGoalRepository

class MonthlyGoalRepositoryImpl(private val service: MonthlyGoalService) : MonthlyGoalRepository
