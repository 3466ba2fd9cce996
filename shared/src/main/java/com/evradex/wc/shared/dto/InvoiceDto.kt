/*
 * Carries an invoice over the wire with the same defaults as the domain Invoice. It converts to
 * the domain by copying each field, with no check that amountPaid stays within totalAmount.
 */
package com.evradex.wc.shared.dto

import com.evradex.wc.shared.model.Invoice
import kotlinx.serialization.Serializable

/**
 * Wire form of Invoice; amounts default to 0 and the advance to 30 percent when absent.
 */
@Serializable
data class InvoiceDto(
    val id: String,
    val bookingId: String,
    val totalAmount: Double = 0.0,
    val depositAmount: Double = 0.0,
    val advancePercentage: Int = 30,
    val amountPaid: Double = 0.0,
    val notes: String? = null,
    val createdAt: String = "",
)

/**
 * depositAmount is copied as given, not derived from advancePercentage. A total of 1000 at 30
 * percent keeps whatever deposit the DTO holds.
 */
fun InvoiceDto.toDomain(): Invoice = Invoice(
    id = id,
    bookingId = bookingId,
    totalAmount = totalAmount,
    depositAmount = depositAmount,
    advancePercentage = advancePercentage,
    amountPaid = amountPaid,
    notes = notes,
    createdAt = createdAt,
)
