/*
 * Describes a deliverable update in which every field is nullable and defaults to null, so a
 * request may carry any subset.
 */
package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

/**
 * Because every property has a default, kotlinx.serialization decodes input that omits a property
 * to null.
 */
@Serializable
data class UpdateDeliverableRequest(
    val status: DeliverableStatus? = null,
    val title: String? = null,
    val assignedToName: String? = null,
    val assignedToUserId: String? = null,
    val notes: String? = null,
    val dueDate: String? = null,
    val priority: DeliverablePriority? = null
)
