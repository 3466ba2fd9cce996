package com.evradex.wc.shared.dto

import kotlinx.serialization.Serializable

/**
 * Fields with defaults may be absent when decoding; a missing priority decodes as NORMAL.
 */
@Serializable
data class BookingDeliverableDto(
    val id: String,
    val bookingId: String,
    val type: String,
    val title: String,
    val assignedToName: String? = null,
    val assignedToUserId: String? = null,
    val status: String,
    val notes: String? = null,
    val dueDate: String? = null,
    val priority: String = "NORMAL",
    val createdBy: String,
    val completedAt: String? = null,
    val createdAt: String
)
