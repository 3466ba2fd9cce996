/*
 * Serializable job-creation payload, where department defaults to OWNER_LM and specialty may be
 * omitted as null.
 */
package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

@Serializable
data class CreateGlobalJobRequest(
    val stageName: String,
    val title: String,
    val department: JobDepartment = JobDepartment.OWNER_LM,
    val specialty: JobSpecialty? = null
)
