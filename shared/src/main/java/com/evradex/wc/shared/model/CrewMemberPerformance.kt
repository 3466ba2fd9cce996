/*
 * Serializable record of one crew member's job counts, completion rate, average turnaround and
 * last activity time.
 */
package com.evradex.wc.shared.model

import kotlinx.serialization.Serializable

/**
 * lastActiveAt defaults to null, so decoded input may leave it out.
 */
@Serializable
data class CrewMemberPerformance(
    val userId: String,
    val name: String,
    val role: String,
    val isShootCrew: Boolean,
    val jobsCompleted: Int,
    val jobsAssigned: Int,
    val jobsPending: Int,
    val jobsOverdue: Int,
    val completionRate: Double,
    val avgTurnaroundDays: Double,
    val projectsCount: Int,
    val lastActiveAt: String? = null,
)
