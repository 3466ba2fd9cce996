/*
 * Converts payments between wire and domain form in both directions. Both directions copy every
 * field one to one, so converting to the domain and back yields a DTO with equal fields.
 */
package com.evradex.wc.shared.dto

import com.evradex.wc.shared.model.Payment

/**
 * Copies each field unchanged; dates stay strings and amount is not rounded or validated.
 */
fun PaymentDto.toDomain(): Payment {
    return Payment(
        id = id,
        invoiceId = invoiceId,
        bookingId = bookingId,
        amount = amount,
        paymentType = paymentType,
        paymentDate = paymentDate,
        notes = notes,
        sendReceipt = sendReceipt,
        receiptSent = receiptSent,
        receivedBy = receivedBy,
        createdAt = createdAt
    )
}

fun Payment.toDto(): PaymentDto {
    return PaymentDto(
        id = id,
        invoiceId = invoiceId,
        bookingId = bookingId,
        amount = amount,
        paymentType = paymentType,
        paymentDate = paymentDate,
        notes = notes,
        sendReceipt = sendReceipt,
        receiptSent = receiptSent,
        receivedBy = receivedBy,
        createdAt = createdAt
    )
}
