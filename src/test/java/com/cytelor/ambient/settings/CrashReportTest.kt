package com.cytelor.ambient.settings

import app.coroutine.ErrorReporter
import com.cytelor.ambient.AppHost
import com.cytelor.ambient.SYMIApp
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** An uncaught exception is recorded by the crash handler and uploaded by the heartbeat. */
@RunWith(RobolectricTestRunner::class)
class CrashReportTest {

    @Test
    fun anUncaughtExceptionIsRecordedAndUploadedByTheHeartbeat() {
        // The vendor server: records the bodies posted to /api/error/report.
        val received = Collections.synchronizedList(ArrayList<JSONObject>())
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/api/error/report") { ex ->
                received.add(JSONObject(ex.requestBody.readBytes().decodeToString()))
                ex.sendResponseHeaders(200, -1)
                ex.close()
            }
            start()
        }
        System.setProperty("ambient.vendor.baseUrl", "http://127.0.0.1:${server.address.port}")
        try {
            SYMIApp.instance.preferences.isPrivacyPolicyAccepted = true
            AppHost.start()
            Thread({ throw IllegalStateException("boom") }, "worker").apply { start(); join() }

            runBlocking { withTimeoutOrNull(3000) { ErrorReporter.instance!!.runUploadHeartbeat() } }

            val report = received.single { it.getString("screen") == "CRASH:worker" }
            assertEquals(IllegalStateException::class.java.name, report.getString("errorType"))
            assertEquals("boom", report.getString("errorMessage"))
        } finally {
            System.setProperty("ambient.vendor.baseUrl", "http://127.0.0.1:9")
            server.stop(0)
        }
    }

    /** An error recorded while a slow upload runs is stored at once and stays pending after it. */
    @Test
    fun anErrorRecordedDuringASlowUploadIsNotHeldUpNorLost() {
        val arrived = CountDownLatch(1)
        val answer = CountDownLatch(1)
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/api/error/report") { ex ->
                arrived.countDown()
                answer.await(20, TimeUnit.SECONDS)
                ex.sendResponseHeaders(200, -1)
                ex.close()
            }
            start()
        }
        System.setProperty("ambient.vendor.baseUrl", "http://127.0.0.1:${server.address.port}")
        try {
            val reporter = ErrorReporter.instance!!
            reporter.record("first", IllegalStateException("one"))
            val upload = Thread { reporter.uploadPending() }.apply { start() }
            assertTrue(arrived.await(10, TimeUnit.SECONDS))
            val started = System.currentTimeMillis()
            reporter.record("second", IllegalArgumentException("two"))
            assertTrue(System.currentTimeMillis() - started < 2000)
            answer.countDown()
            upload.join(15_000)
            val pending = JSONArray(reporter.prefs.getString("pending_reports", "[]"))
            assertEquals(listOf("second"), (0 until pending.length()).map { pending.getJSONObject(it).getString("screen") })
        } finally {
            answer.countDown()
            System.setProperty("ambient.vendor.baseUrl", "http://127.0.0.1:9")
            server.stop(0)
        }
    }
}
