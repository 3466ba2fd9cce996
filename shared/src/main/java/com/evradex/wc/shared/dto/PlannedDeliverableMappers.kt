/*
 * Converts planned deliverables between the serializable transfer form and the domain model,
 * copying each field unchanged except type and priority, which map between enum constants and
 * their names.
 */
package com.evradex.wc.shared.dto

import com.evradex.wc.shared.model.DeliverablePriority
import com.evradex.wc.shared.model.DeliverableType
import com.evradex.wc.shared.model.PlannedDeliverable

// Unknown type or priority names fall back to CUSTOM and NORMAL
fun PlannedDeliverableDto.toDomain() = PlannedDeliverable(
    id = id,
    leadId = leadId,
    type = try { DeliverableType.valueOf(type) } catch (e: Exception) { DeliverableType.CUSTOM },
    title = title,
    notes = notes,
    dueDate = dueDate,
    priority = try {
        // valueOf needs the exact constant name, so a name in another letter case also falls back.
        DeliverablePriority.valueOf(priority)
    } catch (e: Exception) {
        DeliverablePriority.NORMAL
    },
    createdBy = createdBy,
    createdAt = createdAt
)

fun PlannedDeliverable.toDto() = PlannedDeliverableDto(
    id = id,
    leadId = leadId,
    type = type.name,
    title = title,
    notes = notes,
    dueDate = dueDate,
    priority = priority.name,
    createdBy = createdBy,
    createdAt = createdAt
)
