package com.evradex.wc.shared.dto

import com.evradex.wc.shared.model.Booking
import com.evradex.wc.shared.model.BookingStatus

/**
 * An unknown or differently cased status string reads as BOOKED instead of throwing, so a booking
 * in a state this build lacks shows as BOOKED.
 */
fun BookingDto.toDomain(): Booking = Booking(
    id = id,
    leadId = leadId,
    quoteId = quoteId,
    photographerId = photographerId,
    editorId = editorId,
    eventDate = eventDate,
    eventEndDate = eventEndDate,
    eventDates = eventDates,
    eventType = eventType,
    location = location,
    status = try { BookingStatus.valueOf(status) } catch (e: Exception) { BookingStatus.BOOKED },
    notes = notes,
    createdAt = createdAt,
    photographerNames = photographerNames,
    editorNames = editorNames,
    shootDoneAt = shootDoneAt,
    deliveredAt = deliveredAt,
    closedAt = closedAt,
    closedBy = closedBy,
    clientName = clientName,
    crewCount = crewCount,
    hasInvoice = hasInvoice,
    deliverableCount = deliverableCount
)

fun Booking.toDto(): BookingDto = BookingDto(
    id = id,
    leadId = leadId,
    quoteId = quoteId,
    photographerId = photographerId,
    editorId = editorId,
    eventDate = eventDate,
    eventEndDate = eventEndDate,
    eventDates = eventDates,
    eventType = eventType,
    location = location,
    status = status.name,
    notes = notes,
    createdAt = createdAt,
    photographerNames = photographerNames,
    editorNames = editorNames,
    shootDoneAt = shootDoneAt,
    deliveredAt = deliveredAt,
    closedAt = closedAt,
    closedBy = closedBy,
    clientName = clientName,
    crewCount = crewCount,
    hasInvoice = hasInvoice,
    deliverableCount = deliverableCount
)
