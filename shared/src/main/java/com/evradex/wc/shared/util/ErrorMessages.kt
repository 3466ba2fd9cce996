package com.evradex.wc.shared.util

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Turns raw exception messages into text for a snackbar or an error line. A server error body
 * such as {"message":"..."} gives its message; connection failures and technical texts (stack
 * class names, decoding errors, 5xx statuses) give a fixed sentence; anything else is shown as is.
 */
object ErrorMessages {

    private const val GENERIC = "Something went wrong. Please try again."
    private const val NETWORK = "Network error. Please try again later."

    private val network = listOf(
        "timeout", "UnknownHost", "ConnectException", "Failed to connect",
        "Unable to resolve", "Connection refused", "Network", "No internet",
    )
    private val technical = listOf(
        "Exception", "Illegal input", "Serializ", "Unexpected JSON", "at path", "io.ktor",
        "kotlinx.", "java.", "Internal Server Error", "Bad Gateway", "Service Unavailable",
        "Server error",
    )
    private val messageField = Regex("\"message\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"")

    /** Readable text for any failure message; null or blank gives the generic sentence. */
    fun forGeneric(raw: String?): String {
        val msg = raw?.trim().orEmpty()
        if (msg.isEmpty()) return GENERIC
        serverMessage(msg)?.let { return it }
        return when {
            network.any { msg.contains(it, ignoreCase = true) } -> NETWORK
            technical.any { msg.contains(it, ignoreCase = true) } -> GENERIC
            else -> msg
        }
    }

    /** The server's own message when [raw] holds an error body, else the same as [forGeneric]. */
    fun extractServerMessage(raw: String?): String =
        raw?.let { serverMessage(it.trim()) } ?: forGeneric(raw)

    /**
     * The "message" of a JSON object in [msg]: the whole text, or a body quoted inside it (escaped,
     * as in an HTTP client's exception text). Null when there is none or it is blank.
     */
    private fun serverMessage(msg: String): String? {
        val start = msg.indexOf('{')
        val end = msg.lastIndexOf('}')
        if (start < 0 || end <= start) return null
        val body = msg.substring(start, end + 1)
        val parsed = runCatching {
            Json.parseToJsonElement(body).jsonObject["message"]?.jsonPrimitive?.contentOrNull
        }.getOrNull()
        val text = parsed ?: messageField.find(body.replace("\\\"", "\""))?.groupValues?.get(1)
        return text?.trim()?.takeIf { it.isNotEmpty() }
    }
}
