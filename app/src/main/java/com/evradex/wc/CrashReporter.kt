/*
 * Reports fatal crashes from any thread: install swaps in a default handler that turns the
 * throwable into a ClientErrorReport JSON body and POSTs it, then delegates to whatever handler
 * was set before. main calls install first, ahead of other startup.
 */
package com.evradex.wc

import com.evradex.wc.config.AppConfig
import com.evradex.wc.shared.model.ClientErrorReport
import kotlinx.serialization.json.Json
import java.io.PrintWriter
import java.io.StringWriter
import java.net.HttpURLConnection
import java.net.URL

/**
 * Global uncaught-exception handler for the desktop client.
 * Any unhandled crash on any thread posts a report to the backend
 * (see POST /client-errors).
 * 
 * Send happens synchronously before the previous handler runs.
 */
object CrashReporter {

    private val json = Json { ignoreUnknownKeys = true }

    fun install() {
        // Installing twice chains the handlers, so each crash would be posted twice.
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            runCatching {
                // runCatching keeps a failed build or upload from stopping the earlier handler
                // from running.
                send(buildPayload(throwable, "uncaught@${thread.name}"))
            }
            previous?.uncaughtException(thread, throwable)
        }
    }

    /**
     * An IllegalStateException with no message is reported as "IllegalStateException", with a
     * context such as "uncaught@main".
     */
    private fun buildPayload(throwable: Throwable, context: String): String {
        val sw = StringWriter()
        throwable.printStackTrace(PrintWriter(sw))
        return json.encodeToString(
            ClientErrorReport.serializer(),
            ClientErrorReport(
                "desktop",
                "2.0.0",
                throwable.message ?: throwable::class.simpleName ?: "Unknown error",
                sw.toString(),
                context,
            )
        )
    }

    private fun send(payload: String) {
        val conn = URL("${AppConfig.BASE_URL}/client-errors").openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.connectTimeout = 3000
        conn.readTimeout = 3000
        conn.doOutput = true
        conn.setRequestProperty("Content-Type", "application/json")
        conn.outputStream.use { it.write(payload.toByteArray(Charsets.UTF_8)) }
        // Reading responseCode completes the exchange; the status itself is ignored.
        conn.responseCode
        conn.disconnect()
    }
}
