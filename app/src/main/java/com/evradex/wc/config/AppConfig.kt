package com.evradex.wc.config

/**
 * BASE_URL is worked out on every read, so a run or test that sets the system property
 * `wc.baseUrl` (or the environment variable `WC_BASE_URL`) points the client at that server.
 * `wc.production` / `WC_PRODUCTION` set to "true" selects the production server when no override
 * is given.
 */
object AppConfig {
    val BASE_URL: String
        get() = resolveBaseUrl(
            isProduction = setting("wc.production", "WC_PRODUCTION").equals("true", ignoreCase = true),
            override = setting("wc.baseUrl", "WC_BASE_URL"),
        )

    private fun setting(property: String, env: String): String? =
        System.getProperty(property) ?: System.getenv(env)
}
