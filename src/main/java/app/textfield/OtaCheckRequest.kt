package app.textfield

import android.util.Log
import app.coroutine.ErrorReporter
import com.cytelor.ambient.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import okhttp3.Request
import ota.InstallFailed
import ota.InstallReady
import ota.OtaManager
import java.io.File
import java.io.IOException

/**
 * Downloads the update APK at [url] with the OtaManager's client into internal files/symi_ota
 * (the staging step copies it elsewhere before the installer reads it). A complete download
 * publishes InstallReady with the file; a failure publishes InstallFailed and removes the partial
 * file; a cancelled download (OtaManager.cancelDownload) stops between two reads and leaves no
 * file.
 */
class OtaCheckRequest(
    private val ota: OtaManager,
    private val url: String,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val dir = File(ota.context.filesDir, "symi_ota").apply { mkdirs() }
        val apk = File(dir, "symi-update.apk")
        val part = File(dir, "symi-update.apk.part")
        val call = ota.httpClient.newCall(
            Request.Builder()
                .url(url)
                .header("User-Agent", "Acme-Ambient/1.2.43")
                .get()
                .build()
        )
        try {
            call.execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
                val body = response.body ?: throw IOException("empty body")
                body.byteStream().use { input ->
                    part.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        while (true) {
                            scope.coroutineContext.ensureActive()
                            val n = input.read(buffer)
                            if (n == -1) break
                            output.write(buffer, 0, n)
                        }
                    }
                }
            }
            if (part.length() == 0L) throw IOException("empty download")
            apk.delete()
            if (!part.renameTo(apk)) throw IOException("cannot move download to ${apk.name}")
            Log.i("OtaManager", "OTA apk downloaded size=${apk.length()}")
            ota.state.value = InstallReady(apk)
        } catch (e: CancellationException) {
            part.delete()
            throw e
        } catch (e: Exception) {
            part.delete()
            if (!scope.coroutineContext.isActive) throw CancellationException("download cancelled")
            Log.e("OtaManager", "OTA download failed", e)
            ota.state.value = InstallFailed(e.message ?: ota.context.getString(R.string.ota_err_connect))
            ErrorReporter.reportError("OTA_DOWNLOAD", e)
        }
    }
}
