/*
 * Serializable request body setting a task's done flag, with an optional doneAt string defaulting
 * to null.
 */
package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

@Serializable
data class UpdateTaskRequest(
    val isDone: Boolean,
    val doneAt: String? = null
)
