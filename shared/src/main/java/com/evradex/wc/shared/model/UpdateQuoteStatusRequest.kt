/*
 * Serializable request body carrying a new QuoteStatus; winLead is true whenever it is left out.
 */
package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

@Serializable
data class UpdateQuoteStatusRequest(
    val status: QuoteStatus,
    val winLead: Boolean = true
)
