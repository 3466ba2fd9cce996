package com.evradex.wc.data.remote

import io.ktor.client.HttpClient

/**
 * Registered in ServiceModule; no caller uses a member yet.
 */
class LeadStatusService(private val client: HttpClient)
