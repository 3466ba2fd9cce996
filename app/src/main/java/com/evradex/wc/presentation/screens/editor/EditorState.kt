package com.evradex.wc.presentation.screens.editor

import com.evradex.wc.shared.model.Booking
import com.evradex.wc.shared.model.BookingCrew
import com.evradex.wc.shared.model.BookingDeliverable
import com.evradex.wc.shared.model.BookingJob
import com.evradex.wc.shared.model.BookingStatus
import com.evradex.wc.shared.model.CrewRole
import com.evradex.wc.shared.model.JobDepartment
import com.evradex.wc.shared.model.User
import com.evradex.wc.shared.model.UserRole

/**
 * The Editor desk.
 *
 * A booking is a project for the current craft when it has items of that craft
 * or when I sit on its crew in that craft. Items are the booking's EDITING_CREW
 * jobs and its deliverables, both split under the PHOTO/VIDEO tabs by their kind.
 *
 * busyKey is the single row/item currently mid-operation.
 */
data class EditorState(
    val userName: String = "",
    val myUserId: String = "",
    val myRoles: Set<UserRole> = emptySet(),
    val team: List<User> = emptyList(),
    val queue: List<Booking> = emptyList(),
    val myCrewEntries: List<BookingCrew> = emptyList(),
    /** booking id → its jobs. */
    val jobsByBooking: Map<String, List<BookingJob>> = emptyMap(),
    /** booking id → its deliverables. */
    val deliverablesByBooking: Map<String, List<BookingDeliverable>> = emptyMap(),
    /** booking id → its crew roster. */
    val crewByBooking: Map<String, List<BookingCrew>> = emptyMap(),
    val isLoading: Boolean = false,
    val activeTab: EditTab = EditTab.PHOTO,
    val selectedBooking: Booking? = null,
    val isLoadingDetail: Boolean = false,
    val busyKey: String? = null,
    /** A plain blocking flag for the manual stage-advance, kept apart from busyKey. */
    val isAdvancingStage: Boolean = false,
    val error: String? = null
) {
    /** True when I lead this booking in either the photo or the video craft. */
    fun isAnyEditingLeader(bookingId: String): Boolean =
        isLeaderFor(bookingId, EditTab.PHOTO) || isLeaderFor(bookingId, EditTab.VIDEO)

    /**
     * EDITOR appears in both sets, so a general editor counts in the photo and the video craft
     * alike.
     */
    private fun craftRoles(tab: EditTab = activeTab): Set<CrewRole> =
        if (tab == EditTab.PHOTO) setOf(CrewRole.PHOTO_EDITOR, CrewRole.EDITOR)
        else setOf(CrewRole.VIDEO_EDITOR, CrewRole.EDITOR)

    private fun craftUserRoles(tab: EditTab): Set<UserRole> =
        if (tab == EditTab.PHOTO) setOf(UserRole.PHOTO_EDITOR, UserRole.EDITOR)
        else setOf(UserRole.VIDEO_EDITOR, UserRole.EDITOR)

    /** True if I belong to this craft by a crew entry or by a user role. */
    fun participatesIn(tab: EditTab): Boolean =
        myCrewEntries.any { it.role in craftRoles(tab) } || myRoles.any { it in craftUserRoles(tab) }

    fun itemsForCraft(bookingId: String, tab: EditTab = activeTab): List<EditItem> {
        val photo = tab == EditTab.PHOTO
        // Only EDITING_CREW jobs count as items, while every deliverable is kept and split by kind
        // alone.
        val jobs = jobsByBooking[bookingId].orEmpty()
            .filter { it.department == JobDepartment.EDITING_CREW }
            .map { EditItem.JobItem(it) }
            .filter { it.isPhoto == photo }
        val dels = deliverablesByBooking[bookingId].orEmpty()
            .map { EditItem.DeliverableItem(it) }
            .filter { it.isPhoto == photo }
        return jobs + dels
    }

    fun craftProjects(tab: EditTab = activeTab): List<Booking> =
        queue.filter { b ->
            itemsForCraft(b.id, tab).isNotEmpty() ||
                myCrewEntries.any { it.bookingId == b.id && it.role in craftRoles(tab) }
        }

    /** True when I am the leader of this booking's crew in the craft. */
    fun isLeaderFor(bookingId: String, tab: EditTab = activeTab): Boolean =
        myCrewEntries.any {
            // Leadership needs the entry to be flagged leader and also linked to my own user id; a
            // leader entry for someone else in myCrewEntries never counts.
            it.bookingId == bookingId && it.role in craftRoles(tab) && it.isLeader && it.userId == myUserId
        }

    fun isMemberOf(bookingId: String, tab: EditTab = activeTab): Boolean =
        myCrewEntries.any {
            // Unlike isLeaderFor, this does not check the entry's userId.
            it.bookingId == bookingId && it.role in craftRoles(tab)
        }

    /** Crew on this booking in the craft who are linked to a user. */
    fun craftMembers(bookingId: String, tab: EditTab = activeTab): List<BookingCrew> =
        crewByBooking[bookingId].orEmpty().filter {
            it.role in craftRoles(tab) && it.userId != null
        }

    fun canAssign(bookingId: String, tab: EditTab = activeTab): Boolean =
        isLeaderFor(bookingId, tab)

    /** Crew name of the item's assignee, if it is assigned and on the booking's crew. */
    fun assigneeName(bookingId: String, item: EditItem): String? {
        // Null both when unassigned and when the assignee has no matching crew entry.
        val uid = item.assignedTo ?: return null
        return crewByBooking[bookingId].orEmpty()
            .firstOrNull { it.userId == uid }?.personName
    }

    /** Names whoever finished a job when that isn't its assignee; falls back to "an admin". */
    fun doneByLabel(bookingId: String, item: EditItem): String? {
        val job = (item as? EditItem.JobItem)?.job ?: return null
        if (!job.isDone) return null
        val by = job.doneBy ?: return null
        // A job finished by its own assignee gets no label.
        if (by == job.assignedTo) return null
        // Lookup order is team first, then the booking's crew. An id found in neither yields "an
        // admin".
        val fromTeam = team.firstOrNull { it.id == by }?.name
        if (fromTeam != null) return fromTeam
        return crewByBooking[bookingId].orEmpty()
            .firstOrNull { it.userId == by }?.personName ?: "an admin"
    }

    private fun activeItems(): List<Pair<String, EditItem>> =
        queue.flatMap { b -> itemsForCraft(b.id).map { b.id to it } }

    /**
     * CLOSED bookings are left out of this count only; the item stats below still include them.
     */
    val statActiveProjects: Int
        get() = craftProjects().count { it.status != BookingStatus.CLOSED }

    val statMyItems: Int
        get() = activeItems().count { it.second.assignedTo == myUserId }

    val statMyDone: Int
        get() = activeItems().count { it.second.assignedTo == myUserId && it.second.isDone }

    val statUnassigned: Int
        get() = activeItems().count { (bId, i) -> i.assignedTo == null && isLeaderFor(bId) }
}
