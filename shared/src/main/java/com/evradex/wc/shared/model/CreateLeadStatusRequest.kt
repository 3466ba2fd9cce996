/*
 * Serializable payload holding the name and color strings for a new lead status.
 */
package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

@Serializable
data class CreateLeadStatusRequest(
    val name: String,
    val color: String
)
