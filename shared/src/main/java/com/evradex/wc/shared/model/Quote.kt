package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

/**
 * A PDF quote sent (or saved, when clientEmail is blank) for a lead.
 */
@Serializable
data class Quote(
    val id: String,
    val leadId: String,
    val clientEmail: String = "",
    val fileName: String = "",
    val amount: Double = 0.0,
    val notes: String? = null,
    val status: QuoteStatus = QuoteStatus.SENT,
    val createdAt: String = "",
)
