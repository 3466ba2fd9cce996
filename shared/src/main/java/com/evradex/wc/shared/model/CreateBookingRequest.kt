package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

/**
 * Opens a booking for a lead. eventDates, when given, lists every event day and wins over the
 * eventDate..eventEndDate range (see EventDates.resolve).
 */
@Serializable
data class CreateBookingRequest(
    val leadId: String,
    val quoteId: String? = null,
    val eventDate: String,
    val eventEndDate: String? = null,
    val eventDates: List<String> = emptyList(),
    val eventType: String,
    val location: String,
    val notes: String? = null,
)
