package com.evradex.wc.shared.dto

import com.evradex.wc.shared.model.Booking
import com.evradex.wc.shared.model.BookingStatus

fun BookingDto.toDomain(): Booking {
    // Status travels as the enum constant's name. An unknown name, or one in different case, falls
    // back to BOOKED instead of failing the whole booking.
    val status = try {
        BookingStatus.valueOf(this.status)
    } catch (e: Exception) {
        BookingStatus.BOOKED
    }
    return Booking(
        id = this.id,
        leadId = this.leadId,
        quoteId = this.quoteId,
        photographerId = this.photographerId,
        editorId = this.editorId,
        eventDate = this.eventDate,
        eventEndDate = this.eventEndDate,
        eventType = this.eventType,
        location = this.location,
        status = status,
        notes = this.notes,
        createdAt = this.createdAt,
        photographerNames = this.photographerNames,
        editorNames = this.editorNames,
        shootDoneAt = this.shootDoneAt,
        deliveredAt = this.deliveredAt,
        closedAt = this.closedAt,
        closedBy = this.closedBy
    )
}

fun Booking.toDto(): BookingDto {
    return BookingDto(
        id = this.id,
        leadId = this.leadId,
        quoteId = this.quoteId,
        photographerId = this.photographerId,
        editorId = this.editorId,
        eventDate = this.eventDate,
        eventEndDate = this.eventEndDate,
        eventType = this.eventType,
        location = this.location,
        status = this.status.name,
        notes = this.notes,
        createdAt = this.createdAt,
        photographerNames = this.photographerNames,
        editorNames = this.editorNames,
        shootDoneAt = this.shootDoneAt,
        deliveredAt = this.deliveredAt,
        closedAt = this.closedAt,
        closedBy = this.closedBy
    )
}
