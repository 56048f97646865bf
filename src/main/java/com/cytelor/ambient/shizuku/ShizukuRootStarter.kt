/*
 * Tries once to start the provider's server as root. It picks the first executable su, finds the
 * provider's starter library next to its installed APK, and runs that library through su. It then
 * polls ShizukuManager.isRunning for about six seconds. The attempted flag blocks repeat tries
 * until resetAttempt clears it, and every failure path logs and returns false instead of throwing.
 */
package com.cytelor.ambient.shizuku

import android.content.Context
import android.os.Build
import android.util.Log

import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Starts the Shizuku (or Stellar) server as root by running the starter library
 * bundled in the installed provider's APK through su.
 */
object ShizukuRootStarter {
    private const val TAG = "ShizukuRootStarter"

    /**
     * Volatile so that a reset made on another thread is seen by the next tryStart.
     */
    @Volatile
    private var attempted = false

    private val SU_PATHS = listOf(
        "/system/bin/su",
        "/system/xbin/su",
        "/sbin/su",
        "/su/bin/su",
        "/system/sbin/su",
        "/vendor/bin/su",
    )

    fun hasSuBinary(): Boolean = SU_PATHS.any { File(it).canExecute() }

    fun resetAttempt() {
        attempted = false
    }

    fun tryStart(context: Context): Boolean {
        if (ShizukuManager.isRunning()) return true
        // After the first attempt, later calls only report the current state until resetAttempt is
        // called.
        if (attempted) return ShizukuManager.isRunning()
        attempted = true

        val su = SU_PATHS.firstOrNull { File(it).canExecute() } ?: run {
            // 非 root 设备属预期情况，此处只记录状态不视为异常。
            Log.i(TAG, "no su binary — 本机无 root，无法自动启动 Shizuku（属预期）")
            return false
        }
        val lib = resolveStarterLib(context) ?: run {
            Log.w(TAG, "starter libshizuku.so not found inside Shizuku APK")
            return false
        }

        Log.i(TAG, "root starter: su=$su lib=$lib")
        // Single quotes keep the library path as one shell word for su -c.
        val cmd = "'${lib}'"
        val out = runSu(su, cmd)
        if (out != null) {
            Log.i(TAG, "root starter output: ${out.take(200).replace('\n', ' ')}")
        }

        // Twelve polls 500 ms apart give the server about six seconds to appear; an interrupt ends
        // polling early with one final check.
        repeat(12) {
            if (ShizukuManager.isRunning()) {
                Log.i(TAG, "Shizuku server is up after root start")
                return true
            }
            try {
                Thread.sleep(500)
            } catch (_: InterruptedException) {
                return ShizukuManager.isRunning()
            }
        }
        val running = ShizukuManager.isRunning()
        Log.w(TAG, "root start finished but server not detected (running=$running)")
        return running
    }

    private fun resolveStarterLib(context: Context): String? {
        return runCatching {
            // Stellar 与 Shizuku 的 starter 库文件名不同。
            val pkg = ShizukuPackages.installed(context) ?: return null
            val libName = if (pkg == ShizukuPackages.STELLAR) "libstellar.so" else "libshizuku.so"
            val pm = context.packageManager
            val info = pm.getPackageInfo(pkg, 0).applicationInfo ?: return null
            val apk = info.sourceDir ?: return null
            val base = File(apk).parent ?: return null
            // Device ABIs come first in preference order, and the fixed names cover both short and
            // full directory spellings; buildSet drops duplicates but keeps insertion order.
            val abis = buildSet {
                addAll(Build.SUPPORTED_ABIS)
                addAll(listOf("arm64", "arm", "armeabi-v7a", "arm64-v8a", "x86", "x86_64"))
            }
            abis.forEach { abi ->
                val f = File(base, "lib/$abi/$libName")
                if (f.exists() && f.canRead()) return@runCatching f.absolutePath
            }
            // Fallback: any subdirectory of lib that holds the library, taken in listFiles order;
            // the result is null when lib is missing.
            File(base, "lib").listFiles()?.forEach { abiDir ->
                val f = File(abiDir, libName)
                if (f.exists() && f.canRead()) return@runCatching f.absolutePath
            }
            null
        }.getOrElse {
            Log.w(TAG, "resolveStarterLib: ${it.message}")
            null
        }
    }

    private fun runSu(su: String, cmd: String): String? = runCatching {
        val proc = ProcessBuilder(su, "-c", cmd)
            .redirectErrorStream(true)
            .start()
        // Output is read to end of stream with stderr merged in; only after that does waitFor
        // allow up to 4 seconds for su to exit.
        val out = proc.inputStream.bufferedReader().use { it.readText() }
        proc.waitFor(4, TimeUnit.SECONDS)
        out
    }.getOrElse {
        Log.w(TAG, "runSu failed: ${it.message}")
        null
    }
}
