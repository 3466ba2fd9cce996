/*
 * Holds one booking as an immutable, serializable value, linked by id strings to a lead and
 * optionally to a quote and crew, with dates kept as unparsed strings.
 */
package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

/**
 * When decoding with kotlinx.serialization, properties without defaults (id, leadId, eventDate,
 * eventType, location, status, createdAt) must be present in the input, while the others fall back
 * to null, empty, zero or false.
 */
@Serializable
data class Booking(
    val id: String,
    val leadId: String,
    val quoteId: String? = null,
    val photographerId: String? = null,
    val editorId: String? = null,
    val eventDate: String,
    val eventEndDate: String? = null,
    val eventDates: List<String> = emptyList(),
    val eventType: String,
    val location: String,
    val status: BookingStatus,
    val notes: String? = null,
    val createdAt: String,
    val photographerNames: String? = null,
    val editorNames: String? = null,
    val shootDoneAt: String? = null,
    val deliveredAt: String? = null,
    val closedAt: String? = null,
    val closedBy: String? = null,
    val clientName: String? = null,
    val crewCount: Int = 0,
    val hasInvoice: Boolean = false,
    val deliverableCount: Int = 0,
)
