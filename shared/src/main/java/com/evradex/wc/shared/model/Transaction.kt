package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

// ─── Transaction ─────────────────────────────────────────────────────────────

@Serializable
data class Transaction(
    val id: String,
    val teamId: String,
    val bookingId: String? = null,
    val invoiceId: String? = null,
    val paymentId: String? = null,
    val direction: TransactionDirection,
    val kind: TransactionKind,
    val status: TransactionStatus = TransactionStatus.COMPLETED,
    val amount: Double,
    val clientName: String,
    val reference: String,
    val note: String? = null,
    val date: String,
    val createdByName: String? = null,
    val createdAt: String
)
