/*
 * Serializable lead status record; when isSystem or role are omitted, they default to false and
 * "custom".
 */
package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

@Serializable
data class LeadStatus(val id: String, val name: String, val color: String, val isDefault: Boolean,
                      val isSystem: Boolean = false, val role: String = "custom")
