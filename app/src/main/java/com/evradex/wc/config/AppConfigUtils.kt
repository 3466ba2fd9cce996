/*
 * Picks the server base URL, preferring a non-blank override over the build-type default.
 */
package com.evradex.wc.config

/**
 * Trailing slashes and whitespace are trimmed, so " host// " becomes "host"; a blank override uses
 * the default.
 */
internal fun resolveBaseUrl(isProduction: Boolean, override: String?): String = override
    ?.trim()
    ?.trimEnd('/')
    ?.takeIf { it.isNotEmpty() }
    ?: if (isProduction) {
        "https://api-server.example"
    } else {
        "http://localhost:8080"
    }
