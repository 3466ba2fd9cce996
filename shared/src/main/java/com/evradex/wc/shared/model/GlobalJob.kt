/*
 * Serializable job record with a required department, an optional specialty defaulting to null, an
 * integer orderIndex, and createdAt held as a string.
 */
package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

@Serializable
data class GlobalJob(
    val id: String,
    val stageName: String,
    val title: String,
    val department: JobDepartment,
    val specialty: JobSpecialty? = null,
    val orderIndex: Int,
    val createdAt: String,
)
