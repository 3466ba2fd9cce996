package com.evradex.wc.shared.dto

import kotlinx.serialization.Serializable

/**
 * Ein unveränderlicher Buchungssatz (Kassenbuch-Eintrag).
 */
@Serializable
data class TransactionDto(
    val id: String,
    val teamId: String,
    val bookingId: String? = null,
    val invoiceId: String? = null,
    val paymentId: String? = null,
    val direction: String,
    val kind: String,
    val status: String = "COMPLETED",
    val amount: Double,
    val clientName: String,
    val reference: String,
    val note: String? = null,
    val date: String,
    val createdByName: String? = null,
    val createdAt: String
)
