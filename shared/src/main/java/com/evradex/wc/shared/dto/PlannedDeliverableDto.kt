/*
 * Serializable transfer shape of a planned deliverable, where type and priority travel as
 * enum-name strings and dates as unparsed strings.
 */
package com.evradex.wc.shared.dto

import kotlinx.serialization.Serializable

@Serializable
data class PlannedDeliverableDto(
    val id: String,
    val leadId: String,
    val type: String,
    val title: String,
    val notes: String? = null,
    val dueDate: String? = null,
    val priority: String = "NORMAL",
    val createdBy: String,
    val createdAt: String
)
