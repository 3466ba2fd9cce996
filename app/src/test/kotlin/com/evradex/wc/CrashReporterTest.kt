/*
 * Checks that CrashReporter, once installed, posts an uncaught thread exception to a local server
 * and then hands the same throwable to the default handler that was set before install. The
 * earlier handler, the wc.baseUrl property and the server are restored or stopped in finally, so
 * later tests see the JVM as before.
 */
package com.evradex.wc

import com.evradex.wc.stub.Store
import com.evradex.wc.stub.startServer
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertSame

class CrashReporterTest {

    @Test
    fun `uncaught exception is posted to the server, then the earlier handler runs`() {
        val store = Store()
        val server = startServer(port = 0, store = store)
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        try {
            // Port 0 lets the server pick a free port; the real one is read back from its first
            // connector.
            val port = kotlinx.coroutines.runBlocking { server.engine.resolvedConnectors().first().port }
            System.setProperty("wc.baseUrl", "http://127.0.0.1:$port")
            var handedOn: Throwable? = null
            // Set before install so the reporter has a handler to pass on to; assertSame proves
            // the exact object arrives.
            Thread.setDefaultUncaughtExceptionHandler { _, e -> handedOn = e }
            CrashReporter.install()

            val boom = IllegalStateException("boom in worker")
            Thread({ throw boom }, "worker-7").apply { start(); join() }

            val report = store.clientErrors.single()
            assertEquals("boom in worker", report.message)
            assertEquals("uncaught@worker-7", report.context)
            assertEquals("desktop", report.platform)
            assertSame(boom, handedOn)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous)
            System.clearProperty("wc.baseUrl")
            server.stop(0, 0)
        }
    }
}
