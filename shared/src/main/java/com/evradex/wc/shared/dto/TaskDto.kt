/*
 * Carries a task over the wire and converts it to the domain Task by copying each field.
 */
package com.evradex.wc.shared.dto

import com.evradex.wc.shared.model.Task
import kotlinx.serialization.Serializable

/**
 * Wire form of Task; only id and title are required when decoding.
 */
@Serializable
data class TaskDto(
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

/**
 * dueDate and dueTime stay separate strings, and isDone is not reconciled with doneAt.
 */
fun TaskDto.toDomain(): Task = Task(
    id = id,
    title = title,
    emoji = emoji,
    leadId = leadId,
    bookingId = bookingId,
    assignedTo = assignedTo,
    dueDate = dueDate,
    dueTime = dueTime,
    isDone = isDone,
    doneAt = doneAt,
    createdAt = createdAt,
)
