/*
 * Drives this app's self-update: downloads run as coroutine jobs in a main-thread scope, and
 * install failures are published through the state flow. Installing first stages the APK in
 * app-scoped external storage and gets a FileProvider URI for it. It then tries a PackageInstaller
 * session on TV devices or old SDKs, then ACTION_VIEW, then ACTION_INSTALL_PACKAGE, and stops at
 * the first route that starts. The companion gives one shared instance per process and also offers
 * the update check and a dotted version comparison.
 */
package ota

import android.app.Activity
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.os.Build
import android.util.Log
import android.widget.Toast
import androidx.core.content.FileProvider
import com.cytelor.ambient.R
import com.cytelor.ambient.ota.OtaInstallReceiver
import app.session.OtaCheckJob
import com.cytelor.ambient.license.OtaUpdateInfo
import common.MathUtils
import devicetype.DeviceTypeUtils
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient

class OtaManager(val context: Context) {

    /**
     * Exposed as a plain field so results can be written into it directly; launchInstaller stores
     * InstallFailed here. The flow starts at OtaNoUpdateResult.
     */
    @JvmField val state = MutableStateFlow<InstallResult>(OtaNoUpdateResult)
    /**
     * Read-only view of the same flow, for observers.
     */
    val stateHolder: StateFlow<InstallResult> = state.asStateFlow()
    val httpClient: OkHttpClient

    init {
        val builder = OkHttpClient.Builder()
        // MathUtils.configure gets the builder first, so the timeouts set below replace any it may
        // have set.
        MathUtils.configure(builder)
        builder.connectTimeout(15L, TimeUnit.SECONDS)
        builder.readTimeout(60L, TimeUnit.SECONDS)
        httpClient = builder.build()
    }

    /**
     * SupervisorJob keeps one failed child from cancelling the scope, so later downloads can still
     * launch; children run on the main dispatcher.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Volatile so a read on another thread sees the most recently launched job.
     */
    @Volatile
    private var downloadJob: Job? = null

    /** Downloads the APK of [update] (see OtaCheckJob); the outcome lands in [state]. */
    fun startDownload(update: OtaUpdateInfo?) {
        // A null update or a null URL returns without touching a running download.
        val url = update?.downloadUrl ?: return
        // The previous job is cancelled before relaunching, so each start leaves only the newest
        // job tracked.
        downloadJob?.cancel()
        downloadJob = scope.launch { OtaCheckJob(this@OtaManager, url, 2).run() }
    }

    /** Stops a running download; its partial file is removed by the download itself. */
    fun cancelDownload() {
        downloadJob?.cancel()
        // Cleared so a second cancel does nothing.
        downloadJob = null
    }

    /**
     * Installs file through a PackageInstaller session. It returns true once the commit is handed
     * off, not when installation finishes; the outcome is broadcast later to OtaInstallReceiver.
     * Any exception is logged and yields false, which lets launchInstaller fall back to intents.
     */
    fun installViaSession(file: File): Boolean {
        return try {
            val installer = context.packageManager.packageInstaller
            val params = PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL)
            val sessionId = installer.createSession(params)
            val session = installer.openSession(sessionId)
            try {
                file.inputStream().use { input ->
                    session.openWrite("base.apk", 0, file.length()).use { output ->
                        input.copyTo(output)
                        // fsync flushes the written bytes to disk before the stream closes and the
                        // session is committed.
                        session.fsync(output)
                    }
                }
                // Using sessionId as the request code gives each session its own PendingIntent;
                // FLAG_UPDATE_CURRENT updates a matching one.
                session.commit(PendingIntent.getBroadcast(context, sessionId, Intent(context, OtaInstallReceiver::class.java), PendingIntent.FLAG_UPDATE_CURRENT).intentSender)
            } catch (e: Exception) {
                // Abandon discards the half-written session, and the rethrow lets the outer catch
                // report false.
                session.abandon()
                throw e
            } finally {
                // Runs after either commit or abandon and releases this process's handle on the
                // session.
                session.close()
            }
            true
        } catch (e: Exception) {
            Log.w("OtaManager", "PackageInstaller session failed: ${e.message}")
            false
        }
    }

    /**
     * Tries each install route in order and returns at the first that starts. If none starts, or
     * anything throws, the error is logged and an InstallFailed with its message is stored in
     * state.
     */
    fun launchInstaller(activity: Activity, apkFile: File) {
        try {
            // Below API 26 a hint toast is shown first; the install attempt still goes ahead.
            if (Build.VERSION.SDK_INT < 26) {
                Toast.makeText(activity, activity.getString(R.string.ota_install_unknown_sources_hint), Toast.LENGTH_LONG).show()
            }

            // Stage the APK where the system installer can read it.
            val (stagedFile, uri) = stageApk(apkFile)

            // Read access is granted to each listed package explicitly; an exception for one is
            // ignored so the others still get the grant.
            val grantPackages = listOf("com.android.packageinstaller", "com.android.documentsui", "com.google.android.packageinstaller")
            grantPackages.forEach {
                try {
                    context.grantUriPermission(it, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                } catch (_: Exception) {
                }
            }

            // The session install is tried only on TV devices or API 23 and below, and it uses the
            // staged file rather than the URI. Because of the &&, installViaSession is not called
            // otherwise, and a false result falls through to the intents.
            if ((DeviceTypeUtils.isTv(context) || Build.VERSION.SDK_INT <= 23) && installViaSession(stagedFile)) {
                return
            }

            val viewIntent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(uri, "application/vnd.android.package-archive")
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // The URI is also carried in ClipData so the read-grant flag applies to it.
                clipData = android.content.ClipData.newRawUri("apk", uri)
            }
            if (tryStartActivity(activity, viewIntent)) {
                return
            }

            val installIntent = Intent(Intent.ACTION_INSTALL_PACKAGE).apply {
                setDataAndType(uri, "application/vnd.android.package-archive")
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                clipData = android.content.ClipData.newRawUri("apk", uri)
            }
            if (tryStartActivity(activity, installIntent)) {
                return
            }

            // Thrown only to reach the catch below, which turns it into InstallFailed.
            throw ActivityNotFoundException("No package installer")
        } catch (e: Exception) {
            Log.e("OtaManager", "Failed to launch installer", e)
            // A null exception message becomes an empty string in the formatted text.
            state.value = InstallFailed(activity.getString(R.string.ota_install_failed_hint, e.message ?: ""))
        }
    }

    /**
     * Copies [apkFile] to app-scoped external storage so the system installer can read it;
     * falls back to the original file when external storage is unavailable or the copy
     * fails. Returns the file to hand to PackageInstaller and a FileProvider URI for it.
     */
    fun stageApk(apkFile: File): StagedApk {
        // getUriForFile throws IllegalArgumentException for a path its provider does not cover; in
        // the final fallback return that exception is not caught here and reaches the caller.
        val authority = context.packageName + ".fileprovider"
        val externalDir = context.getExternalFilesDir(null)
        if (externalDir == null) {
            Log.w("OtaManager", "getExternalFilesDir=null (no real external storage) — install from internal files/symi_ota")
        } else {
            try {
                val dir = File(externalDir, "symi_ota")
                // Staging goes ahead when the directory already exists or mkdirs succeeds; only a
                // failed mkdirs falls back.
                if (!dir.exists() && !dir.mkdirs()) {
                    Log.w("OtaManager", "external staging mkdirs failed — fallback to internal")
                } else {
                    // Keep only the current update in the staging directory.
                    dir.listFiles()?.forEach { it.delete() }
                    // A fixed name, so each staging replaces the previous copy.
                    val staged = File(dir, "symi-update.apk")
                    apkFile.inputStream().use { input ->
                        staged.outputStream().use { output -> input.copyTo(output) }
                    }
                    // Guards against a short copy: for example, 4,200,000 staged bytes against a
                    // 5,000,000-byte source falls back to the original file.
                    if (staged.length() == apkFile.length()) {
                        return StagedApk(staged, FileProvider.getUriForFile(context, authority, staged))
                    }
                    Log.w("OtaManager", "external staging size mismatch ${staged.length()}/${apkFile.length()} — fallback to internal")
                }
            } catch (e: Exception) {
                // Any copy or URI error in the external branch falls back to the original file.
                Log.w("OtaManager", "external staging failed: ${e.message} — fallback to internal")
            }
        }
        // Fallback to the original file and its own URI; errors from getUriForFile here propagate.
        return StagedApk(apkFile, FileProvider.getUriForFile(context, authority, apkFile))
    }

    companion object {
        @Volatile
        private var instance: OtaManager? = null

        /** The one OtaManager of the process, built on the application context. */
        @JvmStatic
        fun instance(context: Context): OtaManager =
            instance ?: synchronized(this) {
                // Checked again under the lock so two racing first calls build only one instance.
                // The context argument matters only on that first call, and its application
                // context is kept rather than an Activity.
                instance ?: OtaManager(context.applicationContext).also { instance = it }
            }

        /** Checks the vendor's server for a newer version; the found update, or null. */
        @JvmStatic
        suspend fun checkForUpdate(manager: OtaManager): OtaUpdateInfo? =
            OtaCheckJob(manager, "1.2.43", 1).run() as OtaUpdateInfo?

        private fun tryStartActivity(activity: Activity, intent: Intent): Boolean {
            // Only ActivityNotFoundException becomes false; other exceptions, such as
            // SecurityException, reach launchInstaller's catch.
            return try {
                activity.startActivity(intent)
                true
            } catch (e: ActivityNotFoundException) {
                Log.w("OtaManager", "No handler for ${intent.action}: ${e.message}")
                false
            }
        }

        /**
         * Compares dotted versions part by part, with a missing or non-numeric part counting as 0;
         * a negative result means left is lower. For example, "1.10" vs "1.9": 1 equals 1, then 10
         * > 9 gives a positive result, while "1.2" vs "1.2.0" gives 0.
         */
        fun compareVersions(manager: OtaManager, left: String, right: String): Int {
            return try {
                val leftParts = left.split(".")
                val rightParts = right.split(".")
                // Looping over the longer list lets trailing parts decide; for example, "1.2" vs
                // "1.2.1" compares 0 with 1 and gives a negative result.
                val count = maxOf(leftParts.size, rightParts.size)
                for (i in 0 until count) {
                    val leftValue = if (i < leftParts.size) leftParts[i].toIntOrNull() else null
                    val rightValue = if (i < rightParts.size) rightParts[i].toIntOrNull() else null
                    val leftNum = leftValue ?: 0
                    val rightNum = rightValue ?: 0
                    if (leftNum != rightNum) {
                        return leftNum.compareTo(rightNum)
                    }
                }
                0
            } catch (_: Exception) {
                0
            }
        }
    }
}
