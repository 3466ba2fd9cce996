/*
 * Serializable record of an action taken by a user; only details is optional and defaults to null.
 */
package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

@Serializable
data class AuditLogEntry(
    val id: String,
    val userEmail: String,
    val action: String,
    val details: String? = null,
    val createdAt: String,
)
