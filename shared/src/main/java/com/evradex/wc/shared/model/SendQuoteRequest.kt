package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

/**
 * The PDF travels as Base64 text in pdfBase64. A blank clientEmail saves the quote without mailing
 * it.
 */
@Serializable
data class SendQuoteRequest(
    val leadId: String,
    val clientEmail: String,
    val pdfBase64: String,
    val fileName: String,
    val amount: Double = 0.0,
    val notes: String? = null,
)
