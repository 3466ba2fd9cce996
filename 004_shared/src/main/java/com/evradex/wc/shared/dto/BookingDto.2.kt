package com.evradex.wc.shared.dto

import kotlinx.serialization.Serializable

/**
 * Fields without defaults (id, leadId, eventDate, eventType, location, status, createdAt) are
 * required; decoding fails if one is missing. Defaulted fields may be omitted from input.
 */
@Serializable
data class BookingDto(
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
    val status: String,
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
