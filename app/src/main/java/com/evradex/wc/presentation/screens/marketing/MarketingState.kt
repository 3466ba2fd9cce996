package com.evradex.wc.presentation.screens.marketing

import com.evradex.wc.shared.model.Lead

/**
 * The signed-in marketing user's own leads (those they added), newest first. The first frame is
 * loading; error is set when the list could not be fetched.
 */
data class MarketingState(
    val userName: String = "",
    val leads: List<Lead> = emptyList(),
    val isLoading: Boolean = true,
    val error: String? = null,
)
