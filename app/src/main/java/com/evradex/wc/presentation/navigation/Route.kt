/*
 * Declares every navigation destination as a serializable type, so the graph registers and matches
 * screens by class and toRoute rebuilds an entry's arguments from its properties. Objects carry no
 * arguments, while data classes carry the values a screen is opened with.
 */
package com.evradex.wc.presentation.navigation

import kotlinx.serialization.Serializable

/**
 * Every destination of the app graph, keyed by type; the arguments of a route are its properties.
 */
@Serializable
sealed class Route {
    // ── Auth ──
    @Serializable data object Welcome : Route()
    @Serializable data object Register : Route()
    @Serializable data class VerifyEmail(val email: String) : Route()
    /**
     * forceRequest stays false unless the caller asks for it; JoinTeam and the member OTP request
     * pass true.
     */
    @Serializable data class LoginOtp(val email: String, val forceRequest: Boolean = false) : Route()
    @Serializable data object JoinTeam : Route()
    @Serializable data object MemberLogin : Route()
    @Serializable data object ForgotPassword : Route()

    // ── Tabs and the screens they open ──
    @Serializable data object OwnerDashboard : Route()
    /**
     * resolveLanding swaps this for LeadPipeline when the overview gate declines, as it swaps
     * Bookings for BookingsList.
     */
    @Serializable data object LeadsOverview : Route()
    @Serializable data object LeadPipeline : Route()
    /** An empty leadId opens the form for a new lead. */
    @Serializable data class AddLead(val leadId: String = "") : Route()
    @Serializable data object Marketing : Route()
    @Serializable data object MyShoots : Route()
    @Serializable data object EditingQueue : Route()
    @Serializable data object TeamManagement : Route()
    @Serializable data object Invoices : Route()
    @Serializable data object Transactions : Route()
    @Serializable data object Bookings : Route()
    @Serializable data object BookingsList : Route()
    @Serializable data class Project(val bookingId: String) : Route()
    @Serializable data class ProjectExpenses(val bookingId: String) : Route()
    @Serializable data object GlobalJobSettings : Route()
    @Serializable data object Settings : Route()
    /**
     * bookingId may be null; callers that receive it second reorder the values into this property
     * order.
     */
    @Serializable data class Quotes(
        val leadId: String,
        val clientName: String,
        val clientEmail: String,
        val bookingId: String?,
    ) : Route()
    @Serializable data object Analytics : Route()
    @Serializable data object OperatingExpenses : Route()
    @Serializable data object ProfitLoss : Route()
    @Serializable data object CrewPerformance : Route()
}
