/*
 * Holds the input for creating a deliverable as a kotlinx-serializable value; only type and title
 * have no defaults.
 */
package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

/**
 * When decoding, fields absent from the input fall back to null, and priority falls back to
 * NORMAL.
 */
@Serializable
data class CreateDeliverableRequest(
    val type: DeliverableType,
    val title: String,
    val assignedToName: String? = null,
    val assignedToUserId: String? = null,
    val notes: String? = null,
    val dueDate: String? = null,
    val priority: DeliverablePriority = DeliverablePriority.NORMAL,
)
