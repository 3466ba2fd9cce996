package com.evradex.wc.shared.dto

import com.evradex.wc.shared.model.Booking
import com.evradex.wc.shared.model.BookingStatus
import kotlinx.serialization.Serializable

/**
 * Only id, leadId, eventDate, eventType, location, status and createdAt have no default. Input
 * that omits any other field decodes with null, an empty list, zero or false.
 */
@Serializable
data class BookingDto(
    val id: String,
    val leadId: String,
    val quoteId: String? = null,
    val photographerId: String? = null,
    val editorId: String? = null,
    val eventDate: String,
    val eventEndDate: String? = null,
    val eventDates: List<String> = emptyList(),
    val eventType: String,
    val location: String,
    val status: String,
    val notes: String? = null,
    val createdAt: String,
    val photographerNames: String? = null,
    val editorNames: String? = null,
    val shootDoneAt: String? = null,
    val deliveredAt: String? = null,
    val closedAt: String? = null,
    val closedBy: String? = null,
    val clientName: String? = null,
    val crewCount: Int = 0,
    val hasInvoice: Boolean = false,
    val deliverableCount: Int = 0,
)

/**
 * valueOf matches exact constant names, so an unknown or lowercase status such as "booked" throws.
 * The catch then maps it to BOOKED instead of failing the whole conversion.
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
