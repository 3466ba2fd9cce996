package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

/** A deliverable planned for a lead. */
@Serializable
data class PlannedDeliverable(
  val id: String,
  val leadId: String,
  val type: DeliverableType,
  val title: String,
  val notes: String? = null,
  /** Due date, or null for "no due date". */
  val dueDate: String? = null,
  val priority: DeliverablePriority = DeliverablePriority.NORMAL,
  val createdBy: String,
  val createdAt: String,
)
