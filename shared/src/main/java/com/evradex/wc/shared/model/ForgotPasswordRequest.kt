/*
 * Serializable payload holding only an email address, encoded under the key email.
 */
package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

@Serializable
data class ForgotPasswordRequest(val email: String)
