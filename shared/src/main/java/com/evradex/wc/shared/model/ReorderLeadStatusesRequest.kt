/*
 * Serializable request body carrying lead status ids in their new order.
 */
package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

@Serializable
data class ReorderLeadStatusesRequest(val orderedIds: List<String>)
