package com.evradex.wc.data.repository

import com.evradex.wc.data.remote.LeadStatusService
import com.evradex.wc.domain.repository.LeadStatusRepository

class LeadStatusRepositoryImpl(private val service: LeadStatusService) : LeadStatusRepository
