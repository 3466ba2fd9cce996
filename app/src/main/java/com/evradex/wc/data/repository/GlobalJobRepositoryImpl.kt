/*
 * Puts the domain repository contract for global jobs on top of the remote GlobalJobService, with
 * one service call per method and nothing else held. Any Exception from a call is caught and
 * returned as AppResult.Failure, so callers branch on the result and never need their own try.
 */
package com.evradex.wc.data.repository

import com.evradex.wc.data.remote.GlobalJobService
import com.evradex.wc.domain.repository.GlobalJobRepository
import com.evradex.wc.shared.model.CreateGlobalJobRequest
import com.evradex.wc.shared.model.GlobalJob
import com.evradex.wc.shared.model.ReorderGlobalJobsRequest
import com.evradex.wc.shared.model.UpdateGlobalJobRequest
import com.evradex.wc.shared.util.AppResult

/**
 * The service is the only state, and no call depends on another having run first.
 */
class GlobalJobRepositoryImpl(
    private val service: GlobalJobService
) : GlobalJobRepository {

    override suspend fun getAll(): AppResult<List<GlobalJob>> = try {
        AppResult.Success(service.getAll())
    } catch (e: Exception) {
        AppResult.Failure(e)
    }

    override suspend fun create(request: CreateGlobalJobRequest): AppResult<GlobalJob> = try {
        AppResult.Success(service.create(request))
    } catch (e: Exception) {
        AppResult.Failure(e)
    }

    override suspend fun update(id: String, request: UpdateGlobalJobRequest): AppResult<GlobalJob> = try {
        AppResult.Success(service.update(id, request))
    } catch (e: Exception) {
        AppResult.Failure(e)
    }

    /**
     * Success here means only that the service call returned without throwing, and anything it
     * returned is dropped.
     */
    override suspend fun delete(id: String): AppResult<Unit> = try {
        service.delete(id); AppResult.Success(Unit)
    } catch (e: Exception) {
        AppResult.Failure(e)
    }

    /**
     * Returns the service's strings for this booking unchanged, and an empty list is still a
     * Success.
     */
    override suspend fun getExclusions(bookingId: String): AppResult<List<String>> = try {
        AppResult.Success(service.getExclusions(bookingId))
    } catch (e: Exception) {
        AppResult.Failure(e)
    }

    /**
     * The same booking and global job id pair is what includeInProject takes to undo this.
     */
    override suspend fun excludeFromProject(bookingId: String, globalJobId: String): AppResult<Unit> = try {
        service.excludeFromProject(bookingId, globalJobId); AppResult.Success(Unit)
    } catch (e: Exception) {
        AppResult.Failure(e)
    }

    override suspend fun includeInProject(bookingId: String, globalJobId: String): AppResult<Unit> = try {
        service.includeInProject(bookingId, globalJobId); AppResult.Success(Unit)
    } catch (e: Exception) {
        AppResult.Failure(e)
    }

    /**
     * The whole new order goes to the service in one request, so a Failure comes back as one
     * result for all of it.
     */
    override suspend fun reorder(request: ReorderGlobalJobsRequest): AppResult<Unit> = try {
        service.reorder(request); AppResult.Success(Unit)
    } catch (e: Exception) {
        AppResult.Failure(e)
    }
}
