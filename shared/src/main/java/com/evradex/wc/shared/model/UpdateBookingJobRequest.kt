package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

/**
 * Marks a booking job done (true) or not done (false).
 */
@Serializable
data class UpdateBookingJobRequest(val isDone: Boolean)
