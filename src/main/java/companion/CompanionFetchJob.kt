/*
 * Resolves the companion app's download metadata for one installer and reports each step through
 * the installer's shared state value. runFetch sets InstallStarted, asks the license API for the
 * entry that matches the device SDK level, and uses a built-in entry when that call throws or
 * gives no URL. It ends with ReadyToDownload and the info, or with Failed and null.
 */
package companion

import android.os.Build
import android.util.Log
import app.coroutine.ErrorReporter
import com.cytelor.ambient.R
import com.cytelor.ambient.license.LicenseApiService
import companion2.CompanionInfo
import companion2.CompanionInstaller
import companion2.Failed
import companion2.InstallStarted
import companion2.ReadyToDownload

/**
 * Fetches the companion's metadata for [installer] and publishes the steps in its state; runFetch
 * needs a non-null installer, otherwise the !! throws.
 */
class CompanionFetchJob {
    private val installer: CompanionInstaller?
    constructor(installer: CompanionInstaller?) { this.installer = installer }
    suspend fun runFetch(): CompanionInfo? {
        // The !! runs before the try, so a null installer throws to the caller instead of ending
        // in Failed.
        val inst = installer!!; val ctx = inst.context; val state = inst.state
        try {
            state.value = InstallStarted
            val sdk = Build.VERSION.SDK_INT
            // An API exception is logged and turned into null, so the built-in entry is used
            // rather than the outer catch failing the whole fetch.
            var info = try { LicenseApiService().fetchCompanion(sdk) } catch (e: Exception) { Log.w("CompanionInstaller", "companion metadata API failed, using CDN fallback", e); null }
            if (info == null || info.downloadUrl.isNullOrBlank()) {
                // Built-in fallback: devices up to API 23 need the older Shizuku build
                val isLegacy = sdk <= 23
                // Example: sdk 23 gets version 12.14.0 and the api23 APK, while sdk 24 gets 13.6.0
                // and the api24 APK.
                info = CompanionInfo(
                    "Shizuku",
                    "moe.shizuku.privileged.api",
                    if (isLegacy) "12.14.0" else "13.6.0",
                    LicenseApiService.vendorUrl(if (isLegacy) "https://license.companion.example/uploads/shizuku-api23.apk" else "https://license.companion.example/uploads/shizuku-api24.apk"),
                    if (isLegacy) "\u5b89\u88c5\u540e\u9700\u542f\u52a8 Shizuku \u670d\u52a1\uff08\u90e8\u5206 Android 6 \u76d2\u9700\u65e0\u7ebf\u8c03\u8bd5\uff09" else "\u5b89\u88c5\u540e\u6253\u5f00 Shizuku\uff0c\u7528\u65e0\u7ebf\u8c03\u8bd5/\u914d\u5bf9\u7801\u542f\u52a8\uff0c\u518d\u8fd4\u56de\u672c\u5e94\u7528\u6388\u6743",
                )
                Log.i("CompanionInstaller", "Using builtin companion URL sdk=$sdk url=${info.downloadUrl}")
            }
            // The URL is checked again because the built-in entry's URL comes from vendorUrl and
            // is not checked before this point.
            if (info.downloadUrl.isNullOrBlank()) { state.value = Failed(ctx.getString(R.string.companion_err_empty_url)); return null }
            state.value = ReadyToDownload(info)
            return info
        } catch (e: Exception) { Log.e("CompanionInstaller", "fetch companion failed", e); ErrorReporter.reportError("COMPANION_FETCH", e); state.value = Failed(ctx.getString(R.string.companion_err_check_failed)); return null }
    }
}
