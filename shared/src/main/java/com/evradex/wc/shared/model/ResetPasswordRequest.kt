package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

/**
 * code is the one the forgot-password mail sent; all three fields are required.
 */
@Serializable
data class ResetPasswordRequest(
    val email: String,
    val code: String,
    val newPassword: String,
)
