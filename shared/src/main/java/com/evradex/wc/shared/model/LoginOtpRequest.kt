/*
 * Holds an email and otp string, encodable and decodable with kotlinx.serialization.
 */
package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

@Serializable
data class LoginOtpRequest(
    val email: String,
    val otp: String
)
