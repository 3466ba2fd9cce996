package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

/**
 * A sales lead. customStatus is the pipeline column it sits in, and statusName that status's text.
 * Only id, fullName and phone are required when decoding.
 */
@Serializable
data class Lead(
    val id: String,
    val fullName: String,
    val phone: String,
    val email: String? = null,
    val source: LeadSource = LeadSource.OTHER,
    val eventType: EventType = EventType.EVENT,
    val eventDate: String? = null,
    val eventEndDate: String? = null,
    val location: String? = null,
    val statusName: String = "",
    val customStatus: LeadStatus? = null,
    /** Star rating, 0 for none. */
    val priority: Int = 0,
    val lostReason: String? = null,
    val notes: String? = null,
    val addedBy: String? = null,
    val assignedTo: String? = null,
    val createdAt: String = "",
    val budget: Double? = null,
    val isWon: Boolean = false,
    val isLost: Boolean = false,
)
