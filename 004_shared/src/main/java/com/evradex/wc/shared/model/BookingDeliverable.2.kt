package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

/**
 * Fields with defaults may be absent when decoding; id, bookingId, type, title, createdBy and
 * createdAt must always be present.
 */
@Serializable
data class BookingDeliverable(
    val id: String,
    val bookingId: String,
    val type: DeliverableType,
    val title: String,
    val assignedToName: String?   = null,
    val assignedToUserId: String? = null,
    val status: DeliverableStatus      = DeliverableStatus.NOT_STARTED,
    val notes: String?                 = null,
    val dueDate: String?             = null,
    val priority: DeliverablePriority  = DeliverablePriority.NORMAL,
    val createdBy: String,
    val completedAt: String?        = null,
    val createdAt: String
)
