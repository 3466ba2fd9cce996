package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

/**
 * All fields are optional — only send what you want to change.
 */
@Serializable
data class UpdateLeadStatusPatchRequest(
    val name: String? = null,
    val color: String? = null,
)
