package com.evradex.wc.shared.dto

import com.evradex.wc.shared.model.Transaction
import com.evradex.wc.shared.model.TransactionDirection
import com.evradex.wc.shared.model.TransactionKind
import com.evradex.wc.shared.model.TransactionStatus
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

// Unknown enum names fall back to CREDIT / PAYMENT / COMPLETED.
fun TransactionDto.toDomain(): Transaction = Transaction(
    id = id,
    teamId = teamId,
    bookingId = bookingId,
    invoiceId = invoiceId,
    paymentId = paymentId,
    direction = try { TransactionDirection.valueOf(direction) } catch (e: Exception) { TransactionDirection.CREDIT },
    kind = try { TransactionKind.valueOf(kind) } catch (e: Exception) { TransactionKind.PAYMENT },
    status = try { TransactionStatus.valueOf(status) } catch (e: Exception) { TransactionStatus.COMPLETED },
    amount = amount,
    clientName = clientName,
    reference = reference,
    note = note,
    date = date,
    createdByName = createdByName,
    createdAt = createdAt
)

fun Transaction.toDto(): TransactionDto = TransactionDto(
    id = id,
    teamId = teamId,
    bookingId = bookingId,
    invoiceId = invoiceId,
    paymentId = paymentId,
    direction = direction.name,
    kind = kind.name,
    status = status.name,
    amount = amount,
    clientName = clientName,
    reference = reference,
    note = note,
    date = date,
    createdByName = createdByName,
    createdAt = createdAt
)
