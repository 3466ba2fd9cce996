package com.evradex.wc.presentation.theme

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

/**
 * App colours outside the Material scheme, read through WCTheme.colors.
 * lightWCColors and darkWCColors (WCColorSchemes.kt) pass the values in this order.
 */
@Immutable
class WCColors(
    // Booking stages, in BookingStatus order
    val statusBooked: Color,
    val statusShootDone: Color,
    val statusEditing: Color,
    val statusDelivered: Color,
    val statusClosed: Color,
    // Event types, in EventType order
    val eventWedding: Color,
    val eventEngagement: Color,
    val eventPreWedding: Color,
    val eventBirthday: Color,
    val eventCorporate: Color,
    val eventOther: Color,
    // Lead sources, in LeadSource order
    val sourceInstagram: Color,
    val sourceFacebook: Color,
    val sourceWebsite: Color,
    val sourceReferral: Color,
    val sourceWalkIn: Color,
    val sourceOther: Color,
    // Quote states, in QuoteStatus order
    val quoteSent: Color,
    val quoteAccepted: Color,
    val quoteRejected: Color,
    // Transaction states
    val txnCompleted: Color,
    val txnPending: Color,
    val txnCancelled: Color,
    val warning: Color,
    val onWarning: Color,
    val warningContainer: Color,
    val onWarningContainer: Color,
    val success: Color,
    val onSuccess: Color,
    val successContainer: Color,
    val onSuccessContainer: Color,
    val starGold: Color,
    val onAccent: Color,
    // Crew roles, in CrewRole order; the same in both themes
    val rolePhotographer: Color,
    val roleVideographer: Color,
    val roleEditor: Color,
    val rolePhotoEditor: Color,
    val roleVideoEditor: Color,
    val isDark: Boolean
)
