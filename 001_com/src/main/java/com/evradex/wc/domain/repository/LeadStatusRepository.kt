package com.evradex.wc.domain.repository

/** Bound in RepositoryModule; no caller uses a member yet. */
interface LeadStatusRepository
