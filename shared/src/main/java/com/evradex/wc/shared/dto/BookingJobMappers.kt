/*
 * Converts booking jobs between the transfer form, which carries department and specialty as enum
 * name strings, and the domain form, which holds the enum values.
 */
package com.evradex.wc.shared.dto

import com.evradex.wc.shared.model.BookingJob
import com.evradex.wc.shared.model.JobDepartment
import com.evradex.wc.shared.model.JobSpecialty

/**
 * Parsing never throws: an unrecognised department name falls back to OWNER_LM and an unrecognised
 * specialty becomes null, so department "FOO" arrives as OWNER_LM.
 */
fun BookingJobDto.toDomain(): BookingJob = BookingJob(
    id = id,
    bookingId = bookingId,
    stageName = stageName,
    title = title,
    isFixed = isFixed,
    department = try { JobDepartment.valueOf(department) } catch (e: Exception) { JobDepartment.OWNER_LM },
    isDone = isDone,
    doneAt = doneAt,
    createdAt = createdAt,
    globalJobId = globalJobId,
    position = position,
    specialty = specialty?.let { try { JobSpecialty.valueOf(it) } catch (e: Exception) { null } },
    doneBy = doneBy,
    assignedTo = assignedTo
)

fun BookingJob.toDto(): BookingJobDto = BookingJobDto(
    id = id,
    bookingId = bookingId,
    stageName = stageName,
    title = title,
    isFixed = isFixed,
    department = department.name,
    isDone = isDone,
    doneAt = doneAt,
    createdAt = createdAt,
    globalJobId = globalJobId,
    position = position,
    specialty = specialty?.name,
    doneBy = doneBy,
    assignedTo = assignedTo,
)
