package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

/**
 * A to-do attached to a lead or to a booking. dueDate is `yyyy-MM-dd` and dueTime `HH:mm`;
 * TaskUrgencyUtil rates them.
 */
@Serializable
data class Task(
    val id: String,
    val title: String,
    val emoji: String? = null,
    val leadId: String? = null,
    val bookingId: String? = null,
    val assignedTo: String? = null,
    val dueDate: String? = null,
    val dueTime: String? = null,
    val isDone: Boolean = false,
    val doneAt: String? = null,
    val createdAt: String = "",
)
