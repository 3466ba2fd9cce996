package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

/**
 * Carries the refresh token, e.g. to end that session on logout.
 */
@Serializable
data class RefreshRequest(val refreshToken: String)
