/*
 * Serializable per-lead summary pairing an active task count with a list of emoji strings, keyed
 * by leadId.
 */
package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

@Serializable
data class LeadTaskSummary(val leadId: String, val activeCount: Int, val emojis: List<String>)
