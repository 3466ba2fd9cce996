package com.evradex.wc.shared.dto

import com.evradex.wc.shared.model.EventType
import com.evradex.wc.shared.model.Lead
import com.evradex.wc.shared.model.LeadSource
import com.evradex.wc.shared.model.LeadStatus
import kotlinx.serialization.Serializable

/**
 * A lead as sent over the wire: source and eventType travel as enum names, and the custom status
 * is flattened to its id and color. Only id, fullName and phone are required when decoding.
 */
@Serializable
data class LeadDto(
    val id: String,
    val fullName: String,
    val phone: String,
    val email: String? = null,
    val source: String = "OTHER",
    val eventType: String = "EVENT",
    val eventDate: String? = null,
    val eventEndDate: String? = null,
    val location: String? = null,
    val statusName: String = "",
    val customStatusId: String? = null,
    val customStatusColor: String? = null,
    val priority: Int = 0,
    val lostReason: String? = null,
    val notes: String? = null,
    val addedBy: String? = null,
    val assignedTo: String? = null,
    val createdAt: String = "",
    val budget: Double? = null,
    val isWon: Boolean = false,
    val isLost: Boolean = false,
)

/**
 * Kotlin's valueOf is case-sensitive and throws on any unknown name, so an unmatched value is
 * caught and replaced rather than failing the decode. For example, "unknown" or "" becomes
 * LeadSource.OTHER, or EventType.EVENT for the event type.
 */
fun LeadDto.toDomain(): Lead {
    /**
     * A color with no customStatusId is dropped. An id with no color gets a fixed default color.
     */
    return Lead(
        id = this.id,
        fullName = this.fullName,
        phone = this.phone,
        email = this.email,
        source = try { LeadSource.valueOf(this.source) } catch (e: Exception) { LeadSource.OTHER },
        eventType = try { EventType.valueOf(this.eventType) } catch (e: Exception) { EventType.EVENT },
        eventDate = this.eventDate,
        eventEndDate = this.eventEndDate,
        location = this.location,
        statusName = this.statusName,
        customStatus = if (this.customStatusId != null) LeadStatus(this.customStatusId, this.statusName, this.customStatusColor ?: "#2196F3", isDefault = false) else null,
        priority = this.priority,
        lostReason = this.lostReason,
        notes = this.notes,
        addedBy = this.addedBy,
        assignedTo = this.assignedTo,
        createdAt = this.createdAt,
        budget = this.budget,
        isWon = this.isWon,
        isLost = this.isLost
    )
}

fun Lead.toDto(): LeadDto {
    return LeadDto(
        id = this.id,
        fullName = this.fullName,
        phone = this.phone,
        email = this.email,
        source = this.source.name,
        eventType = this.eventType.name,
        eventDate = this.eventDate,
        eventEndDate = this.eventEndDate,
        location = this.location,
        statusName = this.statusName,
        customStatusId = this.customStatus?.id,
        customStatusColor = this.customStatus?.color,
        priority = this.priority,
        lostReason = this.lostReason,
        notes = this.notes,
        addedBy = this.addedBy,
        assignedTo = this.assignedTo,
        createdAt = this.createdAt,
        budget = this.budget,
        isWon = this.isWon,
        isLost = this.isLost
    )
}
