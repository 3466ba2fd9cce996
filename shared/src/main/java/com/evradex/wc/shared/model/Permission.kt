/*
 * Serializable enum of eleven permission constants, from DASHBOARD to CREW_PERFORMANCE, carrying
 * no data beyond their names.
 */
package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

@Serializable
enum class Permission {
    DASHBOARD,
    LEADS,
    BOOKINGS,
    MARKETING,
    INVOICES,
    MY_SHOOTS,
    EDITING_QUEUE,
    ANALYTICS,
    TEAM,
    FINANCE,
    CREW_PERFORMANCE
}
