/*
 * Analytics screen state whose defaults describe the first load: no stats, no leads, loading on,
 * no error.
 */
package com.evradex.wc.presentation.screens.analytics

import com.evradex.wc.shared.model.DashboardStats
import com.evradex.wc.shared.model.Lead

data class AnalyticsState(
    val stats: DashboardStats? = null,
    val leads: List<Lead> = emptyList(),
    val isLoading: Boolean = true,
    val error: String? = null,
)
