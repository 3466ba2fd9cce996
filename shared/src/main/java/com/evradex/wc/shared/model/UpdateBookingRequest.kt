package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

/**
 * Every field defaults to null; a null field is left unchanged.
 */
@Serializable
data class UpdateBookingRequest(
    val eventDate: String? = null,
    val eventEndDate: String? = null,
    val eventDates: List<String>? = null,
    val eventType: String? = null,
    val location: String? = null,
    val notes: String? = null,
)
