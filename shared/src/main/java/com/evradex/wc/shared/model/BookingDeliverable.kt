/*
 * Describes one deliverable of a booking as a serializable record and adds display labels for its
 * enum fields. A new deliverable defaults to NOT_STARTED and NORMAL priority, with no assignee or
 * completion time. Each label function is an exhaustive when expression, so a new enum constant
 * stops compilation until it gets a label.
 */
package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

/**
 * Dates are plain strings, so this record does no parsing or format checking.
 */
@Serializable
data class BookingDeliverable(
    val id: String,
    val bookingId: String,
    val type: DeliverableType,
    val title: String,
    val assignedToName: String?   = null,
    val assignedToUserId: String? = null,
    val status: DeliverableStatus      = DeliverableStatus.NOT_STARTED,
    val notes: String?                 = null,
    val dueDate: String?             = null,
    val priority: DeliverablePriority  = DeliverablePriority.NORMAL,
    val createdBy: String,
    val completedAt: String?        = null,
    val createdAt: String
)

fun DeliverableType.displayName(): String = when (this) {
    DeliverableType.PHOTO_EDITING -> "Photo Editing"
    DeliverableType.ALBUM_DESIGN -> "Album Design"
    DeliverableType.FULL_VIDEO -> "Full Wedding Video"
    DeliverableType.VIDEO_HIGHLIGHTS -> "Highlights Reel"
    DeliverableType.VIDEO_REEL -> "Short Reel"
    DeliverableType.TEASER -> "Teaser"
    DeliverableType.SOCIAL_REELS -> "Social Media Reels"
    DeliverableType.CUSTOM -> "Custom"
}

/**
 * Only PHOTO_EDITING and ALBUM_DESIGN count as photo types; every other type, CUSTOM included,
 * returns false.
 */
fun DeliverableType.isPhotoType(): Boolean = this == DeliverableType.PHOTO_EDITING || this == DeliverableType.ALBUM_DESIGN

fun DeliverableStatus.displayName(): String = when (this) {
    DeliverableStatus.NOT_STARTED -> "Not Started"
    DeliverableStatus.IN_PROGRESS -> "In Progress"
    DeliverableStatus.COMPLETED -> "Completed"
}

fun DeliverablePriority.displayName(): String = when (this) {
    DeliverablePriority.URGENT -> "Urgent"
    DeliverablePriority.HIGH -> "High"
    DeliverablePriority.NORMAL -> "Normal"
    DeliverablePriority.LOW -> "Low"
}
