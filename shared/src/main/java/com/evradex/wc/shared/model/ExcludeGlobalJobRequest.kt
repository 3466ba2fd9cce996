/*
 * Serializable payload holding one global job id, encoded under the key globalJobId.
 */
package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

@Serializable
data class ExcludeGlobalJobRequest(val globalJobId: String)
