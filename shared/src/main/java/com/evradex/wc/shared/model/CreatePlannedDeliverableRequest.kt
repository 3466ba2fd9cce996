/*
 * Serializable data holder whose only required fields are type and title; the others may be
 * omitted.
 */
package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

/**
 * When notes, dueDate or priority are missing from decoded input, they take the defaults: null,
 * null and NORMAL.
 */
@Serializable
data class CreatePlannedDeliverableRequest(
    val type: DeliverableType,
    val title: String,
    val notes: String? = null,
    val dueDate: String? = null,
    val priority: DeliverablePriority = DeliverablePriority.NORMAL,
)
