/*
 * Serializable job-update body where every field defaults to null, so any can be omitted.
 */
package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

@Serializable
data class UpdateGlobalJobRequest(
    val title: String? = null,
    val department: JobDepartment? = null,
    val specialty: JobSpecialty? = null
)
