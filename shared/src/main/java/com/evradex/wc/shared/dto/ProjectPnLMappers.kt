/*
 * Converts a booking's profit-and-loss figures between wire and domain form. Both directions copy
 * all nine fields as they are.
 */
package com.evradex.wc.shared.dto

import com.evradex.wc.shared.model.ProjectPnL

/**
 * netProfit and marginPercent are copied as given, not recomputed from revenue and totalExpenses.
 */
fun ProjectPnLDto.toDomain(): ProjectPnL {
    // Derived figures are taken as given. With revenue 1000 and totalExpenses 400, a netProfit of
    // 500 in the DTO stays 500, and is not corrected to 600.
    return ProjectPnL(
        bookingId = this.bookingId,
        eventType = this.eventType,
        eventDate = this.eventDate,
        revenue = this.revenue,
        totalExpenses = this.totalExpenses,
        netProfit = this.netProfit,
        marginPercent = this.marginPercent,
        clientName = this.clientName,
        venue = this.venue
    )
}

// Domain -> DTO Mapper
fun ProjectPnL.toDto(): ProjectPnLDto {
    // The reverse mapping is just as literal, so inconsistent figures survive a round trip either
    // way.
    return ProjectPnLDto(
        bookingId = this.bookingId,
        eventType = this.eventType,
        eventDate = this.eventDate,
        revenue = this.revenue,
        totalExpenses = this.totalExpenses,
        netProfit = this.netProfit,
        marginPercent = this.marginPercent,
        clientName = this.clientName,
        venue = this.venue
    )
}
