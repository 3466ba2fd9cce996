package com.evradex.wc.data.remote

import io.ktor.client.HttpClient

/**
 * Registered in ServiceModule; no caller uses a member yet.
 */
class AppVersionService(private val client: HttpClient)
