/*
 * Maps lead statuses between the domain LeadStatus and a serializable DTO, copying all six fields
 * unchanged in both directions.
 */
package com.evradex.wc.shared.dto

import com.evradex.wc.shared.model.LeadStatus
import kotlinx.serialization.Serializable

/**
 * Payloads lacking isSystem or role decode with false and "custom".
 */
@Serializable
data class LeadStatusDto(
    val id: String,
    val name: String,
    val color: String,
    val isDefault: Boolean,
    val isSystem: Boolean = false,
    val role: String = "custom",
)

fun LeadStatusDto.toDomain() = LeadStatus(
    id = id, name = name, color = color,
    isDefault = isDefault, isSystem = isSystem, role = role,
)

fun LeadStatus.toDto() = LeadStatusDto(
    id = id, name = name, color = color,
    isDefault = isDefault, isSystem = isSystem, role = role,
)
