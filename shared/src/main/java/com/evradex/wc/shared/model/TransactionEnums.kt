package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

// ─── Transaction enums ───────────────────────────────────────────────────────

/** CREDIT is money in, DEBIT money out. */
@Serializable
enum class TransactionDirection { CREDIT, DEBIT }

/** ADJUSTMENT rows correct the ledger and stay out of the in/out totals. */
@Serializable
enum class TransactionKind { PAYMENT, REFUND, EXPENSE, ADJUSTMENT }

/** Only COMPLETED credits count as money received. */
@Serializable
enum class TransactionStatus { PENDING, COMPLETED, CANCELLED }
