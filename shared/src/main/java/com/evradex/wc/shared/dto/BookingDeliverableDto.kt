/*
 * Maps booking deliverables between the domain model, where type, status and priority are enums,
 * and a serializable transfer form that holds them as strings. Mapping to the domain tolerates
 * unknown names by falling back to defaults. Mapping back writes each constant's name, so domain
 * values round-trip unchanged.
 */
package com.evradex.wc.shared.dto

import com.evradex.wc.shared.model.BookingDeliverable
import com.evradex.wc.shared.model.DeliverablePriority
import com.evradex.wc.shared.model.DeliverableStatus
import com.evradex.wc.shared.model.DeliverableType
import kotlinx.serialization.Serializable

/**
 * Omitted optional fields deserialize to null, and an omitted priority deserializes to NORMAL.
 */
@Serializable
data class BookingDeliverableDto(
    val id: String,
    val bookingId: String,
    val type: String,
    val title: String,
    val assignedToName: String? = null,
    val assignedToUserId: String? = null,
    val status: String,
    val notes: String? = null,
    val dueDate: String? = null,
    val priority: String = "NORMAL",
    val createdBy: String,
    val completedAt: String? = null,
    val createdAt: String
)

/**
 * valueOf matches exact constant names only, so an unmatched string, including one in different
 * case, yields CUSTOM, NOT_STARTED or NORMAL rather than an exception.
 */
fun BookingDeliverableDto.toDomain(): BookingDeliverable = BookingDeliverable(
    id = id,
    bookingId = bookingId,
    type = try { DeliverableType.valueOf(type) } catch (e: Exception) { DeliverableType.CUSTOM },
    title = title,
    assignedToName = assignedToName,
    assignedToUserId = assignedToUserId,
    status = try { DeliverableStatus.valueOf(status) } catch (e: Exception) { DeliverableStatus.NOT_STARTED },
    notes = notes,
    dueDate = dueDate,
    priority = try { DeliverablePriority.valueOf(priority) } catch (e: Exception) { DeliverablePriority.NORMAL },
    createdBy = createdBy,
    completedAt = completedAt,
    createdAt = createdAt
)

fun BookingDeliverable.toDto(): BookingDeliverableDto = BookingDeliverableDto(
    id = id,
    bookingId = bookingId,
    type = type.name,
    title = title,
    assignedToName = assignedToName,
    assignedToUserId = assignedToUserId,
    status = status.name,
    notes = notes,
    dueDate = dueDate,
    priority = priority.name,
    createdBy = createdBy,
    completedAt = completedAt,
    createdAt = createdAt
)
