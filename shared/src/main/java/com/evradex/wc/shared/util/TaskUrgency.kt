package com.evradex.wc.shared.util

/**
 * Urgency band for a task due date.
 */
enum class TaskUrgency {
    /** due date has passed */
    OVERDUE,

    /** due date is near */
    DUE_SOON,

    /** due date is further out */
    NORMAL
}
