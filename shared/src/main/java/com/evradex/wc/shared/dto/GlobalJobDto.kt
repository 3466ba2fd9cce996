package com.evradex.wc.shared.dto

import com.evradex.wc.shared.model.GlobalJob
import com.evradex.wc.shared.model.JobDepartment
import com.evradex.wc.shared.model.JobSpecialty
import kotlinx.serialization.Serializable

/**
 * A stage's job template; department and specialty travel as enum names.
 */
@Serializable
data class GlobalJobDto(
    val id: String,
    val stageName: String,
    val title: String,
    val department: String = "OWNER_LM",
    val specialty: String? = null,
    val orderIndex: Int = 0,
    val createdAt: String = "",
)

/**
 * As in BookingJobDto.toDomain, an unknown department falls back to OWNER_LM and an unknown
 * specialty becomes null.
 */
fun GlobalJobDto.toDomain(): GlobalJob = GlobalJob(
    id = id,
    stageName = stageName,
    title = title,
    department = try { JobDepartment.valueOf(department) } catch (e: Exception) { JobDepartment.OWNER_LM },
    specialty = specialty?.let { try { JobSpecialty.valueOf(it) } catch (e: Exception) { null } },
    orderIndex = orderIndex,
    createdAt = createdAt,
)
