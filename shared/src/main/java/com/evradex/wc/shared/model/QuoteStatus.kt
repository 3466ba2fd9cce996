package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

/**
 * Sent by constant name. A quote starts as SENT and the client's answer makes it ACCEPTED or
 * REJECTED.
 */
@Serializable
enum class QuoteStatus { SENT, ACCEPTED, REJECTED }
