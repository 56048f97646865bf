/*
 * Downloads a companion APK into a file the caller supplies, hands it to the system package
 * installer, and reports progress and outcome through one shared state flow. getInstance gives one
 * instance per process. downloadCompanion streams the bytes and emits Downloading percentages; the
 * caller then passes the file to installApk with an Activity. installApk either parks the file in
 * pendingApk and opens the unknown-sources settings, or stages a copy, wraps it in a FileProvider
 * URI and tries several installer intents in turn. installIfPending resumes a parked install once
 * the permission has been granted.
 */
package companion2

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.util.Log
import android.widget.Toast
import androidx.core.content.FileProvider
import com.cytelor.ambient.R
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import okhttp3.OkHttpClient
import okhttp3.Request
import app.coroutine.ErrorReporter
import common.MathUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * 下载伴侣（Shizuku）APK，并拉起系统安装器安装。
 */
class CompanionInstaller(val context: Context) {

    /**
     * Both installApk and downloadCompanion write here; events is a read-only view of this same
     * flow.
     */
    val state: MutableStateFlow<InstallState> = MutableStateFlow(Idle)
    val events: StateFlow<InstallState> = state.asStateFlow()

    /**
     * Volatile makes each write visible to other threads. It holds the APK waiting for install
     * permission and is cleared once an installer starts or installApk fails.
     */
    @Volatile
    private var pendingApk: File? = null

    private val httpClient: OkHttpClient

    /**
     * MathUtils.configure runs first, so the timeout and redirect settings below override any of
     * the same settings it made. Each read may wait 120 s, and redirects are followed between HTTP
     * and HTTPS as well.
     */
    init {
        val builder = OkHttpClient.Builder()
        MathUtils.configure(builder)
        val timeUnit = TimeUnit.SECONDS

        builder.connectTimeout(20.toLong(), timeUnit)
        builder.readTimeout(120.toLong(), timeUnit)

        builder.retryOnConnectionFailure(true)
        builder.followRedirects(true)
        builder.followSslRedirects(true)

        this.httpClient = builder.build()
    }

    fun installApk(activity: Activity, apk: File) {
        try {
            // A missing file or one under 100,000 bytes counts as incomplete. It ends as Failed
            // without ever reaching the installer.
            if (!apk.exists() || apk.length() < 100_000L) {
                val incomplete = activity.getString(R.string.companion_err_incomplete)
                state.value = Failed(incomplete)
                Toast.makeText(activity, incomplete, 1).show()
                return
            }

            // On API 26+ without the per-app install permission, the file is parked so that
            // installIfPending can retry after the user returns from settings.
            if (android.os.Build.VERSION.SDK_INT >= 26 && !activity.packageManager.canRequestPackageInstalls()) {
                pendingApk = apk
                // An existing InstallReady is kept, so repeated calls do not replace its info. The
                // fallback info is chosen by whether the device is at API 23 or lower.
                if (state.value !is InstallReady) {
                    val oldShizuku = if (Build.VERSION.SDK_INT <= 23) "12.14.0" else "13.6.0"
                    val oldUrl = if (Build.VERSION.SDK_INT <= 23) {
                        "https://downloads.example/uploads/shizuku-api23.apk"
                    } else {
                        "https://downloads.example/uploads/shizuku-api24.apk"
                    }
                    val oldNote = if (Build.VERSION.SDK_INT <= 23) {
                        "安装后需启动 Shizuku 服务（部分 Android 6 盒需无线调试）"
                    } else {
                        "安装后打开 Shizuku，用无线调试/配对码启动，再返回本应用授权"
                    }
                    val info = CompanionInfo("Shizuku", "moe.shizuku.privileged.api", oldShizuku, oldUrl, oldNote)
                    state.value = InstallReady(info, apk)
                }
                val hint = activity.getString(R.string.companion_need_unknown_sources)
                Toast.makeText(activity, hint, 1).show()
                try {
                    // The settings screen is opened for this app's package only; if no such screen
                    // exists, a generic hint toast is shown instead.
                    activity.startActivity(Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + activity.packageName)))
                } catch (e2: Exception) {
                    Log.w("CompanionInstaller", "open unknown-sources settings failed", e2)
                    Toast.makeText(activity, R.string.ota_install_unknown_sources_hint, 1).show()
                }
                return
            }

            pendingApk = apk
            // Below API 26 there is no per-app permission to check, so the user only gets a hint
            // and the launch goes ahead.
            if (android.os.Build.VERSION.SDK_INT < 26) {
                val legacyHint = activity.getString(R.string.ota_install_unknown_sources_hint)
                Toast.makeText(activity, legacyHint, 1).show()
            }

            // The installer reads a staged copy, which may still be the original file if every
            // copy attempt failed.
            val stableApk = stageForInstall(apk)
            // The authority must match a provider declared for this package. If getUriForFile
            // throws, its message is matched below and becomes the file-share error.
            val uri: Uri = FileProvider.getUriForFile(
                context,
                context.packageName + ".fileprovider",
                stableApk
            )
            // 依次尝试：INSTALL_PACKAGE（带 NOT_UNKNOWN_SOURCE）、VIEW、以及 API 24+ 上带 NEW_TASK 的 INSTALL_PACKAGE
            val candidates = ArrayList<Intent>()
            val installIntent = Intent(Intent.ACTION_INSTALL_PACKAGE).apply {
                setDataAndType(uri, "application/vnd.android.package-archive")
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true)
                // No result is requested back, so the launch is fire-and-forget and the outcome is
                // not observed here.
                putExtra(Intent.EXTRA_RETURN_RESULT, false)
            }
            candidates.add(installIntent)

            val viewIntent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(uri, "application/vnd.android.package-archive")
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            candidates.add(viewIntent)
            // A third candidate adds NEW_TASK, so the installer starts in its own task.
            if (android.os.Build.VERSION.SDK_INT >= 24) {
                val legacyStream = Intent(Intent.ACTION_INSTALL_PACKAGE).apply {
                    setDataAndType(uri, "application/vnd.android.package-archive")
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                candidates.add(legacyStream)
            }

            var lastErr: RuntimeException? = null
            var started = false
            // The first intent that starts wins. ActivityNotFoundException and SecurityException
            // move on to the next candidate; any other exception goes straight to the outer catch.
            for (intent in candidates) {
                try {
                    grantInstallerPermissions(activity, intent, uri)
                    Log.i("CompanionInstaller", "starting installer intent=${intent.action} flags=${intent.flags}")
                    activity.startActivity(intent)
                    started = true
                    break
                } catch (e2: ActivityNotFoundException) {
                    lastErr = e2
                } catch (e2: SecurityException) {
                    lastErr = e2
                }
            }
            if (!started) {
                // The list is never empty, so lastErr is set whenever nothing started; the
                // fallback only satisfies the nullable type.
                throw lastErr ?: ActivityNotFoundException("No package installer")
            }

            // A started installer clears the pending file, so installIfPending will not launch it
            // a second time.
            pendingApk = null
            Toast.makeText(activity, R.string.companion_auto_install_prompt, 1).show()
        } catch (e: Exception) {
            Log.e("CompanionInstaller", "launch companion installer failed", e)
            ErrorReporter.reportError("COMPANION_INSTALL", e)
            pendingApk = null
            val raw = e.message ?: ""
            // Messages are matched by substring, ignoring case. For example, "Failed to find
            // configured root" maps to the file-share error, and anything unmatched gets the
            // generic install-failed text.
            val msg = when {
                e is ActivityNotFoundException || raw.contains("No Activity found", true) ||
                    raw.contains("No package installer", true) ->
                    activity.getString(R.string.companion_err_no_installer)
                raw.contains("Unknown sources", true) || raw.contains("REQUEST_INSTALL", true) ||
                    raw.contains("INSTALL_PACKAGES", true) ->
                    activity.getString(R.string.companion_need_unknown_sources)
                raw.contains("FileProvider", true) || raw.contains("Failed to find configured root", true) ->
                    activity.getString(R.string.companion_err_file_share)
                else -> activity.getString(R.string.companion_install_failed)
            }
            state.value = Failed(msg)
            Toast.makeText(activity, msg, 1).show()
        }
    }

    /** 若已允许安装未知应用，继续安装待安装的 APK。 */
    fun installIfPending(activity: Activity) {
        // With nothing pending this returns at once; a pending file that has since been deleted is
        // dropped.
        val apk = pendingApk ?: return
        if (!apk.exists()) {
            pendingApk = null
            return
        }

        val is26 = Build.VERSION.SDK_INT >= 26
        // While permission is still missing, the file stays pending for the next call.
        if (is26 && !activity.packageManager.canRequestPackageInstalls()) {
            return
        }

        installApk(activity, apk)
    }

    /** 安装前复制到外部私有目录（其次缓存目录），都不可用时返回原文件。 */
    private fun stageForInstall(source: File): File {
        // The app-specific external directory is tried before the cache directory, and
        // getExternalFilesDir may return null. Both targets use one fixed name, so each install
        // overwrites the previous copy.
        val ext = context.getExternalFilesDir("symi_ota")
        val cache = File(context.cacheDir, "symi_ota").apply { mkdirs() }
        val targets = listOfNotNull(ext?.let { File(it, "companion-shizuku.apk") }, File(cache, "companion-shizuku.apk"))
        for (target in targets) {
            try {
                target.parentFile?.mkdirs()
                // When the source already is the target, the copy is skipped and only the size
                // check applies.
                if (target.absolutePath != source.absolutePath) {
                    source.copyTo(target, overwrite = true)
                }
                // The first target holding at least 100,000 bytes is returned; a failed copy is
                // logged and the next target is tried.
                if (target.exists() && target.length() >= 100_000L) {
                    Log.i("CompanionInstaller", "install copy ready path=${target.absolutePath} size=${target.length()}")
                    return target
                }
            } catch (e: Exception) {
                Log.w("CompanionInstaller", "install copy failed to ${target.absolutePath}: ${e.message}")
            }
        }
        return source
    }

    /**
     * Read access to the URI is granted to every activity that resolves the intent, in addition to
     * the intent's own grant flag. A failed grant is skipped so that the other packages still get
     * theirs.
     */
    private fun grantInstallerPermissions(activity: Activity, intent: Intent, uri: Uri) {
        val list = activity.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        for (ri in list) {
            val pkg = ri.activityInfo?.packageName ?: continue
            try {
                activity.grantUriPermission(pkg, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } catch (_: Exception) {
                // ignore
            }
        }
    }

    /**
     * Double-checked lazy singleton: the volatile field plus a second null check inside
     * synchronized mean only one instance is ever stored. It keeps the application context, so the
     * long-lived instance holds no Activity.
     */
    companion object {
        @Volatile
        private var instance: CompanionInstaller? = null

        @JvmStatic
        fun getInstance(context: Context): CompanionInstaller =
            instance ?: synchronized(this) {
                instance ?: CompanionInstaller(context.applicationContext).also { instance = it }
            }

        @JvmStatic
        @Throws(IOException::class)
        fun downloadCompanion(inst: CompanionInstaller, url: String, apkFile: File): Boolean {
            val httpRequest = Request.Builder()
            httpRequest.url(url)

            httpRequest.header("User-Agent", "Example-Companion/1.2.43")
            httpRequest.get()

            val httpRequest2 = httpRequest.build()
            val fetchCall = inst.httpClient.newCall(httpRequest2)

            val apkResponse = fetchCall.execute()
            return apkResponse.use { response ->
                if (!response.isSuccessful) {
                    Log.w("CompanionInstaller", "companion HTTP ${response.code} for $url")
                    return@use false
                }

                val body = response.body ?: return@use false
                // contentLength is -1 when the size is unknown, and then no progress is emitted.
                val contentLength = body.contentLength()

                FileOutputStream(apkFile).use { output ->
                    val buffer = ByteArray(8192)
                    var received = 0L
                    val input = body.byteStream()

                    while (true) {
                        val bytesRead = input.read(buffer)
                        if (bytesRead == -1) break

                        output.write(buffer, 0, bytesRead)
                        received += bytesRead.toLong()
                        if (contentLength > 0) {
                            // Progress is capped at 99. Example: 5,000,000 of 10,000,000 bytes
                            // gives 50; a final chunk that reaches 100 still shows 99.
                            val pct = ((received * 100) / contentLength).toInt().coerceIn(0, 99)
                            inst.state.value = Downloading(pct)
                        }
                    }
                    output.flush()
                }
                // Success does not set a final state; the caller decides what comes next.
                true
            }
        }
    }
}
