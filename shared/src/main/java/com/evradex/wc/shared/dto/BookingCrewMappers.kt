/*
 * Converts crew assignments between the serialized DTO and the domain BookingCrew, copying each
 * field as is except the role, which moves between enum constant and name.
 */
package com.evradex.wc.shared.dto

import com.evradex.wc.shared.model.BookingCrew
import com.evradex.wc.shared.model.CrewRole

fun BookingCrewDto.toDomain() = BookingCrew(
    id = id,
    bookingId = bookingId,
    dayDate = dayDate,
    // Unknown role names fall back to PHOTOGRAPHER
    role = try { CrewRole.valueOf(role) } catch (e: Exception) { CrewRole.PHOTOGRAPHER },
    personName = personName,
    userId = userId,
    isDone = isDone,
    doneAt = doneAt,
    isLeader = isLeader,
    createdAt = createdAt,
)

fun BookingCrew.toDto() = BookingCrewDto(
    id = id,
    bookingId = bookingId,
    dayDate = dayDate,
    role = role.name,
    personName = personName,
    userId = userId,
    isDone = isDone,
    doneAt = doneAt,
    isLeader = isLeader,
    createdAt = createdAt,
)
