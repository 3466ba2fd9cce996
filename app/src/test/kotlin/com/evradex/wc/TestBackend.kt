package com.evradex.wc

import com.evradex.wc.data.session.SessionManager
import com.evradex.wc.di.initKoin
import com.evradex.wc.stub.CodeKey
import com.evradex.wc.stub.CodePurpose
import com.evradex.wc.stub.Store
import com.evradex.wc.stub.startServer
import kotlinx.coroutines.runBlocking
import org.koin.core.context.stopKoin
import java.nio.file.Files

/**
 * The replacement server in-process on a free port, AppConfig pointed at it, and the app's own
 * Koin graph started (its DataStore under a fresh temporary home). Close it at the end of a test.
 */
class TestBackend : AutoCloseable {
    val store = Store()
    private val server = startServer(port = 0, store = store)
    val baseUrl = "http://127.0.0.1:" + runBlocking { server.engine.resolvedConnectors().first().port }

    init {
        System.setProperty("wc.baseUrl", baseUrl)
        System.setProperty("user.home", Files.createTempDirectory("wc-home").toString())
        SessionManager.clear()
        stopKoin()
        initKoin()
    }

    /** The code the server "mailed" to [email] for [purpose], as its console shows it. */
    fun mailedCode(purpose: CodePurpose, email: String): String? = store.codes[CodeKey(purpose, email.lowercase())]

    override fun close() {
        stopKoin()
        SessionManager.clear()
        System.clearProperty("wc.baseUrl")
        server.stop(0, 0)
    }
}
