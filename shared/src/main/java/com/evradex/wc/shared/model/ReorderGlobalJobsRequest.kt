package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

/**
 * Renaming stageName or orderedIds changes the JSON keys this serializes to.
 */
@Serializable
/** Reorder the global jobs within a given stage. */
data class ReorderGlobalJobsRequest(
    val stageName: String,
    val orderedIds: List<String>,
)
