package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

/**
 * Both fields are required; code is the one mailed after register or join.
 */
@Serializable
data class VerifyEmailRequest(
    val email: String,
    val code: String,
)
