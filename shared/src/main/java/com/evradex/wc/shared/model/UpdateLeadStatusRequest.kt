/*
 * Serializable body setting a lead's status; only customStatusId is required, and lostReason and
 * notes default to null.
 */
package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

@Serializable
data class UpdateLeadStatusRequest(
    val customStatusId: String,
    val lostReason: String? = null,
    val notes: String? = null,
)
