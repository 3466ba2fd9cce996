package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

/**
 * Only title is required; set leadId or bookingId to attach the task. Without assignedTo the task
 * goes to the user who creates it.
 */
@Serializable
data class CreateTaskRequest(
    val title: String,
    val emoji: String? = null,
    val leadId: String? = null,
    val bookingId: String? = null,
    val assignedTo: String? = null,
    val dueDate: String? = null,
    val dueTime: String? = null,
)
