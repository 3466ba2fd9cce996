package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

/**
 * A booking's stage, sent by constant name. Declaration order is the stage order: code indexes
 * into entries to find the next stage, so keep BOOKED first and CLOSED last.
 */
@Serializable
enum class BookingStatus { BOOKED, SHOOT_DONE, EDITING, DELIVERED, CLOSED }
