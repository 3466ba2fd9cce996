/*
 * Holds email and password strings, encodable and decodable with kotlinx.serialization.
 */
package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

@Serializable
data class LoginRequest(
    val email: String,
    val password: String
)
