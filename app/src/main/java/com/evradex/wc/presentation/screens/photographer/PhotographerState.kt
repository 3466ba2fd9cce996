package com.evradex.wc.presentation.screens.photographer

import com.evradex.wc.shared.model.Booking
import com.evradex.wc.shared.model.BookingCrew
import com.evradex.wc.shared.model.BookingJob
import com.evradex.wc.shared.model.BookingStatus
import com.evradex.wc.shared.model.CrewRole
import com.evradex.wc.shared.model.JobDepartment
import com.evradex.wc.shared.model.JobSpecialty
import com.evradex.wc.shared.model.User
import com.evradex.wc.shared.model.UserRole

/**
 * UI state of the crew home screen, with per-craft (photo / video) helpers.
 *
 * `jobsByBooking`/`crewByBooking` hold every shoot booking's rows; the helpers
 * below filter them per craft.
 */
data class PhotographerState(
    val userName: String = "",
    val myUserId: String = "",
    val myRoles: Set<UserRole> = emptySet(),
    val team: List<User> = emptyList(),
    val shoots: List<Booking> = emptyList(),               // shoot bookings the caller works
    val myCrewEntries: List<BookingCrew> = emptyList(),
    val jobsByBooking: Map<String, List<BookingJob>> = emptyMap(),
    val crewByBooking: Map<String, List<BookingCrew>> = emptyMap(),
    val isLoading: Boolean = false,
    val activeTab: ShootTab = ShootTab.PHOTO,
    val selectedBooking: Booking? = null,                  // booking whose detail is open
    val isLoadingDetail: Boolean = false,
    val busyJobId: String? = null,
    val isAdvancingStage: Boolean = false,
    val error: String? = null,
) {
    // MARK: - Capabilities derived from my crew rows
    /** True when the caller is the shoot leader of [bookingId] on either craft. */
    fun isAnyShootLeader(bookingId: String): Boolean =
        isLeaderFor(bookingId, ShootTab.PHOTO) || isLeaderFor(bookingId, ShootTab.VIDEO)

    fun craftRole(tab: ShootTab = activeTab): CrewRole =
        if (tab == ShootTab.PHOTO) CrewRole.PHOTOGRAPHER else CrewRole.VIDEOGRAPHER

    private fun craftSpecialty(tab: ShootTab = activeTab): JobSpecialty =
        if (tab == ShootTab.PHOTO) JobSpecialty.PHOTOGRAPHER else JobSpecialty.VIDEOGRAPHER

    /** Whether the caller works [tab]'s craft (a crew row on it or the matching user role). */
    fun participatesIn(tab: ShootTab): Boolean {
        val crafted = myCrewEntries.any { it.role == craftRole(tab) }
        // The user role alone is enough, even with no crew row on any booking.
        return crafted || myRoles.contains(
            if (tab == ShootTab.PHOTO) UserRole.PHOTOGRAPHER else UserRole.VIDEOGRAPHER,
        )
    }

    // MARK: - Tab helpers
    fun shootsForCraft(tab: ShootTab = activeTab): List<Booking> = shoots.filter { b ->
        jobsForCraft(b.id, tab).isNotEmpty() ||
            myCrewEntries.any { it.bookingId == b.id && it.role == craftRole(tab) }
    }

    fun jobsForCraft(bookingId: String, tab: ShootTab = activeTab): List<BookingJob> {
        val spec = craftSpecialty(tab)
        // Shoot-crew jobs with no specialty count as photo work, so they show on the PHOTO tab and
        // never on VIDEO; jobs from other departments never show on either tab.
        return (jobsByBooking[bookingId] ?: emptyList()).filter {
            it.department == JobDepartment.SHOOT_CREW &&
                (it.specialty == spec || (it.specialty == null && tab == ShootTab.PHOTO))
        }
    }

    fun isLeaderFor(bookingId: String, tab: ShootTab = activeTab): Boolean =
        myCrewEntries.any {
            // The row must also belong to the caller; a leader row for another user on the same
            // booking and craft does not count.
            it.bookingId == bookingId && it.role == craftRole(tab) && it.isLeader && it.userId == myUserId
        }

    /** Crew members of [bookingId] on [tab]'s craft (assignment targets). */
    fun craftMembers(bookingId: String, tab: ShootTab = activeTab): List<BookingCrew> =
        (crewByBooking[bookingId] ?: emptyList()).filter { it.role == craftRole(tab) && it.userId != null }

    /** Only the craft's shoot leader can assign. */
    fun canAssign(bookingId: String, tab: ShootTab = activeTab): Boolean = isLeaderFor(bookingId, tab)

    fun assigneeName(bookingId: String, job: BookingJob): String? {
        val uid = job.assignedTo ?: return null
        // Gives null when the assignee has no crew row on this booking.
        return crewByBooking[bookingId]?.firstOrNull { it.userId == uid }?.personName
    }

    fun doneByLabel(bookingId: String, job: BookingJob): String? {
        if (!job.isDone) return null
        val by = job.doneBy ?: return null
        // Returns null when the assignee finished the job themselves, so the label appears only
        // when someone else completed it. An id found in neither team nor crew shows as "an
        // admin".
        if (by == job.assignedTo) return null
        return team.firstOrNull { it.id == by }?.name
            ?: crewByBooking[bookingId]?.firstOrNull { it.userId == by }?.personName
            ?: "an admin"
    }

    // MARK: - Stats (active craft across my shoots)
    private fun activeShootJobs(): List<Pair<String, BookingJob>> =
        shoots.flatMap { b -> jobsForCraft(b.id).map { b.id to it } }

    /**
     * Counts only BOOKED shoots on the active craft.
     */
    val statActiveProjects: Int get() = shootsForCraft().count { it.status == BookingStatus.BOOKED }
    val statMyJobs: Int get() = activeShootJobs().count { (_, j) -> j.assignedTo == myUserId }
    val statMyDone: Int get() = activeShootJobs().count { (_, j) -> j.assignedTo == myUserId && j.isDone }
    /**
     * Counts only unassigned jobs on bookings where the caller leads the active craft.
     */
    val statUnassigned: Int get() =
        activeShootJobs().count { (bId, j) -> j.assignedTo == null && isLeaderFor(bId) }
}
