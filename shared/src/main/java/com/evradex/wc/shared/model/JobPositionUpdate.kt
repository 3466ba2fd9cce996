/*
 * Serializable pair of an id and an integer position.
 */
package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

@Serializable
data class JobPositionUpdate(
    val id: String,
    val position: Int,
)
