package com.evradex.wc.presentation.screens.editor

import com.evradex.wc.shared.model.BookingDeliverable
import com.evradex.wc.shared.model.BookingJob
import com.evradex.wc.shared.model.DeliverableStatus
import com.evradex.wc.shared.model.DeliverableType
import com.evradex.wc.shared.model.JobSpecialty
import com.evradex.wc.shared.model.isPhotoType

/**
 * A single assignable edit unit on the Editor board — either a [JobItem] or a
 * [DeliverableItem]. This is a presentation-layer union of them so the photo / video
 * boards render Jobs and Deliverables together.
 */
sealed interface EditItem {
    /**
     * Prefixes keep keys distinct when a job and a deliverable share the same id.
     */
    val key: String
    val title: String
    val isDone: Boolean
    val assignedTo: String?

    /** True → prefers the photo board; false → prefers the video board. */
    val isPhoto: Boolean

    /** Small category label shown on the card. */
    val kindLabel: String

    data class JobItem(val job: BookingJob) : EditItem {
        override val key: String get() = "job:${job.id}"
        override val title: String get() = job.title
        override val isDone: Boolean get() = job.isDone
        override val assignedTo: String? get() = job.assignedTo
        /**
         * Every specialty except VIDEO_EDITOR counts as photo, so video is the exception.
         */
        override val isPhoto: Boolean get() = job.specialty != JobSpecialty.VIDEO_EDITOR
        override val kindLabel: String get() = "Job"
    }

    data class DeliverableItem(val deliverable: BookingDeliverable) : EditItem {
        override val key: String get() = "del:${deliverable.id}"
        override val title: String get() = deliverable.title
        /**
         * Only COMPLETED counts as done; every other status reads as not done.
         */
        override val isDone: Boolean get() = deliverable.status == DeliverableStatus.COMPLETED
        override val assignedTo: String? get() = deliverable.assignedToUserId
        /**
         * CUSTOM deliverables default to the photo board together with the photo types.
         */
        override val isPhoto: Boolean get() = deliverable.type.isPhotoType() ||
            deliverable.type == DeliverableType.CUSTOM
        override val kindLabel: String get() = "Deliverable"
    }
}
