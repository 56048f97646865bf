package app.coroutine

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.util.Log
import com.cytelor.ambient.log.ErrorReport
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import java.security.MessageDigest
import java.util.Collections
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * Records errors and crashes as [ErrorReport]s in its preferences and uploads the pending ones to
 * the vendor's server on a heartbeat. A report whose hash was uploaded once is not sent again.
 */
class ErrorReporter(val context: Context) {

    val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /** Hashes of the reports the server already has; restored from [prefs] at start. */
    val uploadedHashes: MutableSet<String> = Collections.synchronizedSet(LinkedHashSet())

    /** The handler that was installed before the app's CrashHandler; crashes are handed on to it. */
    var previousHandler: Thread.UncaughtExceptionHandler? = null

    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private val http = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .build()

    /** A random id for this install, kept in [prefs]. */
    val clientId: String
        get() = prefs.getString(KEY_CLIENT_ID, null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString(KEY_CLIENT_ID, it).commit()
        }

    /** Builds a report of [error] under [tag] and stores it as pending; commits at once (crashes). */
    @Synchronized
    fun record(tag: String, error: Throwable): ErrorReport {
        val stack = Log.getStackTraceString(error)
        val type = error.javaClass.name
        val report = ErrorReport(
            errorHash = hash(tag + "|" + type + "|" + stack.lineSequence().take(6).joinToString("\n")),
            errorType = type,
            errorMessage = error.message ?: "",
            stackTracePreview = stack.take(STACK_PREVIEW_CHARS),
            deviceModel = Build.MODEL ?: "",
            osVersion = Build.VERSION.RELEASE ?: "",
            appVersion = appVersion(),
            timestamp = System.currentTimeMillis(),
            screen = tag,
        )
        val pending = pendingReports()
        if (report.errorHash !in uploadedHashes && (0 until pending.length()).none {
                pending.getJSONObject(it).optString("errorHash") == report.errorHash
            }) {
            pending.put(toJson(report))
            while (pending.length() > MAX_PENDING) pending.remove(0)
            prefs.edit().putString(KEY_PENDING, pending.toString()).commit()
        }
        return report
    }

    /** Uploads every pending report at each beat, for as long as [scope] lives. */
    suspend fun runUploadHeartbeat() {
        while (true) {
            try {
                uploadPending()
            } catch (e: Exception) {
                Log.w(TAG, "upload failed: ${e.message}")
            }
            delay(HEARTBEAT_MS)
        }
    }

    /**
     * Sends the pending reports; returns how many the server accepted. The monitor is held only to
     * read and write the list, so a record() during a slow upload neither waits for it nor is lost.
     */
    fun uploadPending(): Int {
        val pending = synchronized(this) { pendingReports() }
        var sent = 0
        for (i in 0 until pending.length()) {
            val item = pending.getJSONObject(i)
            val hash = item.optString("errorHash")
            if (hash in uploadedHashes) continue
            val body = JSONObject(item.toString()).put("clientId", clientId).put("package", context.packageName)
            val ok = try {
                http.newCall(
                    Request.Builder().url(uploadUrl())
                        .post(body.toString().toRequestBody("application/json".toMediaType()))
                        .build()
                ).execute().use { it.isSuccessful }
            } catch (e: Exception) {
                false
            }
            if (ok) {
                uploadedHashes.add(hash)
                sent++
            }
        }
        synchronized(this) {
            val current = pendingReports()
            val left = JSONArray()
            for (i in 0 until current.length()) {
                val item = current.getJSONObject(i)
                if (item.optString("errorHash") !in uploadedHashes) left.put(item)
            }
            prefs.edit()
                .putString(KEY_PENDING, left.toString())
                .putStringSet(KEY_UPLOADED, HashSet(uploadedHashes))
                .apply()
        }
        return sent
    }

    private fun pendingReports(): JSONArray =
        try { JSONArray(prefs.getString(KEY_PENDING, "[]")) } catch (_: Exception) { JSONArray() }

    private fun appVersion(): String = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (_: Exception) {
        ""
    }

    private fun toJson(r: ErrorReport) = JSONObject()
        .put("errorHash", r.errorHash)
        .put("errorType", r.errorType)
        .put("errorMessage", r.errorMessage)
        .put("stackTracePreview", r.stackTracePreview)
        .put("deviceModel", r.deviceModel)
        .put("osVersion", r.osVersion)
        .put("appVersion", r.appVersion)
        .put("timestamp", r.timestamp)
        .put("screen", r.screen)
        .put("additionalData", JSONObject(r.additionalData))

    private fun hash(text: String): String =
        MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }.take(16)

    companion object {
        private const val TAG = "ErrorReporter"
        private const val PREFS_NAME = "symi_error_reports"
        private const val KEY_PENDING = "pending_reports"
        private const val KEY_UPLOADED = "uploaded_hashes"
        private const val KEY_CLIENT_ID = "client_id"
        private const val STACK_PREVIEW_CHARS = 2000
        private const val MAX_PENDING = 50
        const val HEARTBEAT_MS = 60_000L

        /** The vendor's server; the system property `ambient.vendor.baseUrl` points it elsewhere. */
        const val DEFAULT_BASE_URL = "https://license.acme.example"

        @JvmField
        @Volatile
        var instance: ErrorReporter? = null

        @JvmStatic
        fun getClientId(reporter: ErrorReporter): String = reporter.clientId

        fun uploadUrl(): String =
            System.getProperty("ambient.vendor.baseUrl", DEFAULT_BASE_URL).trimEnd('/') + "/api/error/report"

        /** Records [error] under [tag] when the reporter is installed; never throws. */
        @JvmStatic
        fun reportError(tag: String, error: Throwable) {
            try {
                instance?.record(tag, error)
            } catch (e: Exception) {
                Log.w(TAG, "reportError($tag) failed: ${e.message}")
            }
        }
    }
}
